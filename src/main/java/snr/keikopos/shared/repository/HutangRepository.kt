package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import snr.keikopos.models.BeliHeadModel
import snr.keikopos.models.HutangModel
import snr.keikopos.models.PagedResultModel

/**
 * Repository for payments of supplier debt (hutang), with sync with a server copy.
 */
interface HutangRepository {
    fun getHutangFlow(): Flow<List<HutangModel>>
    suspend fun saveTransaction(model: HutangModel)
    /**
     * Saves many payments in one call.
     */
    suspend fun saveTransactionBatch(models: List<HutangModel>)
    suspend fun deleteTransaction(id: String)
    suspend fun uploadUnsynced()
    /** Pages are 1-based. */
    suspend fun getRecentHutang(page: Int, pageSize: Int, search: String, from: String?, to: String?): PagedResultModel<HutangModel>
    /**
     * Takes the row id, whereas BeliRepository and JualRepository take a transaction number.
     */
    suspend fun undeleteTransaction(id: String)
    /** Live purchases of this supplier with a remaining balance. */
    suspend fun getUnpaidInvoices(supplierKode: String): List<BeliHeadModel>
    /** Rows whose version is above [version], for delta sync. */
    suspend fun getAfter(version: Long): List<HutangModel>
    suspend fun downloadDelta()
}
