package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import snr.keikopos.models.BarangModel
import snr.keikopos.models.BarangMultiPriceModel
import snr.keikopos.models.BeliDetailModel
import snr.keikopos.models.BeliHeadModel
import snr.keikopos.models.BeliTransactionDto
import snr.keikopos.models.PagedResultModel

/**
 * Repository for purchase (beli) transactions, head and details, with sync with a server copy.
 */
interface BeliRepository {
    /** Details of one transaction, or of all when [noTrx] is null. */
    suspend fun getBeliDetails(noTrx: String?): List<BeliDetailModel>
    /**
     * Heads as a Flow, for callers that follow changes.
     */
    fun getBeliHeadFlow(): Flow<List<BeliHeadModel>>
    /** Saves the purchase with the item and multi-price changes it brings. */
    suspend fun saveTransaction(
        head: BeliHeadModel,
        details: List<BeliDetailModel>,
        barangUpdates: List<BarangModel>?,
        barangMultiPriceUpdates: List<BarangMultiPriceModel>?
    )
    /**
     * Saves many purchases, each a head with its details.
     */
    suspend fun saveTransactionBatch(list: List<BeliTransactionDto>)
    /** Soft-deletes the transaction with this number. */
    suspend fun deleteTransaction(id: String)
    suspend fun uploadUnsynced()
    /** Pages are 1-based. */
    suspend fun getRecentPurchases(page: Int, pageSize: Int, search: String, from: String?, to: String?): PagedResultModel<BeliHeadModel>
    /**
     * Takes the transaction number, as deleteTransaction does.
     */
    suspend fun undeleteTransaction(noTrx: String)
    /** Heads whose version is above [version], for delta sync. */
    suspend fun getAfter(version: Long): List<BeliHeadModel>
    suspend fun downloadDelta()
}
