package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import snr.keikopos.models.PagedResultModel
import snr.keikopos.models.StockOpnameModel

/**
 * Repository for stock counts (stock opname), with soft delete and sync with a server copy.
 */
interface StockOpnameRepository {
    fun getAllFlow(): Flow<List<StockOpnameModel>>
    suspend fun saveTransaction(model: StockOpnameModel)
    suspend fun saveTransactionBatch(models: List<StockOpnameModel>)
    /** False when no row has this id. */
    suspend fun deleteTransaction(id: String): Boolean
    /**
     * Counterpart of deleteTransaction for the soft delete the interface describes.
     */
    suspend fun undeleteTransaction(id: String): Boolean
    suspend fun uploadUnsynced()
    /** Pages are 1-based. */
    suspend fun getPagedHistory(
        search: String, page: Int, pageSize: Int, from: String?, to: String?
    ): PagedResultModel<StockOpnameModel>
    /** Rows whose version is above [version], for delta sync. */
    suspend fun getAfter(version: Long): List<StockOpnameModel>
    suspend fun downloadDelta()
}
