package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import snr.keikopos.models.PagedResultModel
import snr.keikopos.models.StockUseHeadModel
import snr.keikopos.models.StockUseModel
import snr.keikopos.models.StockUseTransactionDto

/**
 * Repository for stock use transactions, head and details, with sync with a server copy.
 */
interface StockUseRepository {
    fun getHeadFlow(): Flow<List<StockUseHeadModel>>
    /**
     * Details are found by the head's noTrx, while deleteTransaction and undeleteTransaction take
     * an id.
     */
    suspend fun getDetails(noTrx: String): List<StockUseModel>
    /**
     * A head and its details go in one call; the batch form takes one DTO per transaction.
     */
    suspend fun saveTransaction(head: StockUseHeadModel, details: List<StockUseModel>)
    suspend fun saveTransactionBatch(list: List<StockUseTransactionDto>)
    /** False when no head has this id. */
    suspend fun deleteTransaction(id: String): Boolean
    suspend fun undeleteTransaction(id: String): Boolean
    suspend fun uploadUnsynced()
    /** Pages are 1-based. */
    suspend fun getRecentHistory(
        search: String,
        page: Int,
        pageSize: Int,
        from: String?,
        to: String?
    ): PagedResultModel<StockUseHeadModel>
}
