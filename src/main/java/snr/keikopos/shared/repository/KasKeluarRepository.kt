package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import snr.keikopos.db.entities.KasKeluarEntity
import snr.keikopos.models.KasKeluarModel
import snr.keikopos.models.PagedResultModel

/**
 * Repository for cash-out (kas keluar) transactions, with soft delete and sync with a server copy.
 */
interface KasKeluarRepository {
    suspend fun saveTransaction(model: KasKeluarModel)
    suspend fun saveTransactionBatch(list: List<KasKeluarModel>)
    /**
     * Delete is soft; undeleteTransaction reverses it on the same id.
     */
    suspend fun deleteTransaction(id: String)
    suspend fun undeleteTransaction(id: String)
    fun getAllTransactions(): Flow<List<KasKeluarEntity>>
    suspend fun getTransactionById(id: String): KasKeluarEntity?
    suspend fun getPaged(search: String, from: String, to: String, limit: Int, offset: Int): List<KasKeluarEntity>
    suspend fun getCount(search: String, from: String, to: String): Int
    suspend fun uploadUnsynced()
    suspend fun downloadDelta()
    /** Rows whose version is above [lastVersion], for delta sync. */
    suspend fun downloadSyncDelta(lastVersion: Long): List<KasKeluarEntity>
    /** Pages are 1-based. */
    suspend fun getPagedHistory(
        search: String,
        page: Int,
        pageSize: Int,
        from: String?,
        to: String?
    ): PagedResultModel<KasKeluarModel>
}
