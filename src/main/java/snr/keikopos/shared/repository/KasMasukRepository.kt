package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import snr.keikopos.db.entities.KasMasukEntity
import snr.keikopos.models.KasMasukModel
import snr.keikopos.models.PagedResultModel

/**
 * Repository for cash-in (kas masuk) transactions, with soft delete and sync with a server copy.
 */
interface KasMasukRepository {
    suspend fun saveTransaction(model: KasMasukModel)
    suspend fun saveTransactionBatch(list: List<KasMasukModel>)
    /**
     * Delete is soft; undeleteTransaction brings the row back by the same id.
     */
    suspend fun deleteTransaction(id: String)
    suspend fun undeleteTransaction(id: String)
    fun getAllTransactions(): Flow<List<KasMasukEntity>>
    suspend fun getTransactionById(id: String): KasMasukEntity?
    suspend fun getPaged(search: String, from: String, to: String, limit: Int, offset: Int): List<KasMasukEntity>
    suspend fun getCount(search: String, from: String, to: String): Int
    suspend fun uploadUnsynced()
    suspend fun downloadDelta()
    /** Rows whose version is above [lastVersion], for delta sync. */
    suspend fun downloadSyncDelta(lastVersion: Long): List<KasMasukEntity>
    /** Pages are 1-based. */
    suspend fun getPagedHistory(
        search: String,
        page: Int,
        pageSize: Int,
        from: String?,
        to: String?
    ): PagedResultModel<KasMasukModel>
}
