/*
 * Serves expedition debt rows straight from HutangExpedisiDao: reads and upserts pass through
 * unchanged, and getAfter hands rows above a version to delta sync. Neither sync step sends or
 * fetches anything; uploadUnsynced only counts and logs the unsynced rows, so their sync status is
 * left as it was.
 */
package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import snr.keikopos.db.dao.HutangExpedisiDao
import snr.keikopos.db.entities.HutangExpedisiEntity

/**
 * Local-database implementation of HutangExpedisiRepository backed by HutangExpedisiDao.
 */
class LocalHutangExpedisiRepository(
    private val dao: HutangExpedisiDao,
) : HutangExpedisiRepository {

    override fun getAllFlow(): Flow<List<HutangExpedisiEntity>> = dao.selectAllFlow()
    override suspend fun getAllList(): List<HutangExpedisiEntity> = dao.selectAllList()
    override suspend fun save(item: HutangExpedisiEntity) = dao.upsert(item)
    /**
     * Marks the row deleted with the current time instead of removing it, so it can still travel
     * through sync.
     */
    override suspend fun delete(id: String) = dao.softDelete(id, System.currentTimeMillis())
    override suspend fun getAfter(version: Long): List<HutangExpedisiEntity> = dao.selectAfter(version)

    override suspend fun uploadUnsynced() {
        val unsynced = dao.selectUnsynced()
        if (unsynced.isEmpty()) return
        println("[LocalHutangExpedisiRepository] uploadUnsynced: ${unsynced.size} records (server sync not yet implemented)")
    }

    override suspend fun downloadDelta() { /* server sync not yet implemented */ }
}
