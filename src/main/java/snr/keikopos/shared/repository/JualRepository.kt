package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import snr.keikopos.models.JualDetailModel
import snr.keikopos.models.JualHeadModel
import snr.keikopos.models.JualTransactionDto
import snr.keikopos.models.PagedResultModel
import snr.keikopos.models.PendingLoadResponse

/**
 * Repository for sales (jual) transactions, head and details, including pending (held) sales
 * (isDeleted = 2), voids and sync with a server copy.
 */
interface JualRepository {
    fun getJualHeadFlow(): Flow<List<JualHeadModel>>
    /** Details of one transaction, or of all when [noTrx] is null. */
    suspend fun getJualDetails(noTrx: String?): List<JualDetailModel>
    suspend fun saveTransaction(head: JualHeadModel, details: List<JualDetailModel>)
    /**
     * Saves many sales, each a head with its details.
     */
    suspend fun saveTransactionBatch(list: List<JualTransactionDto>)
    /** Voids the transaction with this number. */
    suspend fun deleteTransaction(id: String, reason: String)
    suspend fun uploadUnsynced()
    /** Pages are 1-based. */
    suspend fun getRecentSales(page: Int, pageSize: Int, search: String, from: String?, to: String?): PagedResultModel<JualHeadModel>
    /**
     * Held sales only (isDeleted = 2); search may be null.
     */
    suspend fun getPendingSales(search: String?): List<JualHeadModel>
    /**
     * One held sale with its details, or null when none has this id.
     */
    suspend fun getPendingLoad(id: String): PendingLoadResponse?
    suspend fun savePendingTransaction(head: JualHeadModel, details: List<JualDetailModel>)
    /**
     * Takes the transaction number, as deleteTransaction does, but no reason.
     */
    suspend fun undeleteTransaction(noTrx: String)
    /** Heads whose version is above [version], for delta sync. */
    suspend fun getAfter(version: Long): List<JualHeadModel>
    suspend fun downloadDelta()
}
