/*
 * Implements BilyetGiroRepository over BilyetGiroDao. Every read and save delegates straight to
 * the DAO, while delete goes through softDelete.
 */
package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import snr.keikopos.db.dao.BilyetGiroDao
import snr.keikopos.db.entities.BilyetGiroEntity

class LocalBilyetGiroRepository(
    private val dao: BilyetGiroDao,
) : BilyetGiroRepository {

    override fun getAllFlow(): Flow<List<BilyetGiroEntity>> = dao.selectAllFlow()
    override suspend fun getAllList(): List<BilyetGiroEntity> = dao.selectAllList()
    override suspend fun save(item: BilyetGiroEntity) = dao.upsert(item)
    /**
     * Passes the current epoch milliseconds alongside the id, so the DAO receives the moment of
     * deletion.
     */
    override suspend fun delete(id: String) = dao.softDelete(id, System.currentTimeMillis())
    override suspend fun getAfter(version: Long): List<BilyetGiroEntity> = dao.selectAfter(version)

    override suspend fun uploadUnsynced() {
        val unsynced = dao.selectUnsynced()
        // When no rows are unsynced, it returns before printing anything.
        if (unsynced.isEmpty()) return
        println("[LocalBilyetGiroRepository] uploadUnsynced: ${unsynced.size} records (server sync not yet implemented)")
    }

    override suspend fun downloadDelta() { /* server sync not yet implemented */ }
}
