package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import snr.keikopos.models.JualHeadModel
import snr.keikopos.models.PagedResultModel
import snr.keikopos.models.PiutangModel

/**
 * Repository for payments of customer receivables (piutang), with sync with a server copy.
 */
interface PiutangRepository {
    fun getPiutangFlow(): Flow<List<PiutangModel>>
    /**
     * Saves one payment; a list goes through saveTransactionBatch.
     */
    suspend fun saveTransaction(model: PiutangModel)
    suspend fun saveTransactionBatch(models: List<PiutangModel>)
    /**
     * Delete can be reversed with undeleteTransaction on the same id.
     */
    suspend fun deleteTransaction(id: String)
    suspend fun uploadUnsynced()
    /** Pages are 1-based. */
    suspend fun getRecentPiutang(
        page: Int,
        pageSize: Int,
        search: String,
        from: String?,
        to: String?
    ): PagedResultModel<PiutangModel>
    suspend fun undeleteTransaction(id: String)
    /** Live sales of this customer with a remaining balance. */
    suspend fun getUnpaidInvoices(customerKode: String): List<JualHeadModel>
    /** Rows whose version is above [version], for delta sync. */
    suspend fun getAfter(version: Long): List<PiutangModel>
    /**
     * Takes no version, unlike getAfter, so the implementation finds its own starting point.
     */
    suspend fun downloadDelta()
}
