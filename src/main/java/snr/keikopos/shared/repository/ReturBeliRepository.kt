package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import snr.keikopos.models.PagedResultModel
import snr.keikopos.models.ReturBeliHeadModel
import snr.keikopos.models.ReturBeliModel
import snr.keikopos.models.ReturBeliTransactionDto

/**
 * Repository for purchase returns (retur beli), head and details, with sync with a server copy.
 */
interface ReturBeliRepository {
    /**
     * Live heads for display, as the implementation decides.
     */
    fun getReturBeliFlow(): Flow<List<ReturBeliHeadModel>>
    suspend fun saveTransaction(head: ReturBeliHeadModel, details: List<ReturBeliModel>)
    suspend fun saveTransactionBatch(list: List<ReturBeliTransactionDto>)
    /** False when no transaction has this number. */
    suspend fun deleteTransaction(noTrx: String): Boolean
    /**
     * False when no transaction has this number.
     */
    suspend fun undeleteTransaction(noTrx: String): Boolean
    /** Pages are 1-based. */
    suspend fun getPagedHistory(search: String, page: Int, pageSize: Int, from: String?, to: String?): PagedResultModel<ReturBeliHeadModel>
    /**
     * Details of one transaction, looked up by its number.
     */
    suspend fun getDetails(noTrx: String): List<ReturBeliModel>
    suspend fun uploadUnsynced()
    /** Heads whose version is above [version], for delta sync. */
    suspend fun getAfter(version: Long): List<ReturBeliHeadModel>
    /**
     * Pulls rows changed on the server since the last sync.
     */
    suspend fun downloadDelta()
}
