package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import snr.keikopos.models.PagedResultModel
import snr.keikopos.models.TransferStockDetailModel
import snr.keikopos.models.TransferStockHeadModel
import snr.keikopos.models.TransferStockTransactionDto

/**
 * Repository for stock transfers between locations, head and details, with sync with a server copy.
 */
interface TransferStockRepository {
    fun getHeadFlow(): Flow<List<TransferStockHeadModel>>
    /**
     * Details are keyed by the head's noTrx. getAfter returns heads only, and this is the only
     * member that returns detail rows.
     */
    suspend fun getDetails(noTrx: String): List<TransferStockDetailModel>
    suspend fun saveTransaction(
        head: TransferStockHeadModel,
        details: List<TransferStockDetailModel>
    )
    suspend fun saveTransactionBatch(list: List<TransferStockTransactionDto>)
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
    ): PagedResultModel<TransferStockHeadModel>
    /** Heads whose version is above [version], for delta sync. */
    suspend fun getAfter(version: Long): List<TransferStockHeadModel>
    suspend fun downloadDelta()
}
