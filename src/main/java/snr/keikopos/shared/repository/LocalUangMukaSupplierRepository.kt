/*
 * Serves UangMukaSupplierEntity records straight from UangMukaSupplierDao, with each method
 * forwarding to a single DAO call and keeping no state of its own. Reads come as a live Flow or as
 * a one-shot list, and getAfter passes a version number through for delta reads.
 */
package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import snr.keikopos.db.dao.UangMukaSupplierDao
import snr.keikopos.db.entities.UangMukaSupplierEntity

class LocalUangMukaSupplierRepository(
    private val dao: UangMukaSupplierDao
) : UangMukaSupplierRepository {

    override fun getAllFlow(): Flow<List<UangMukaSupplierEntity>> = dao.selectAllFlow()

    override suspend fun getAllList(): List<UangMukaSupplierEntity> = dao.selectAllList()

    override suspend fun save(item: UangMukaSupplierEntity) = dao.upsert(item)

    /**
     * Delete passes the id to softDelete along with the current epoch-millisecond time.
     */
    override suspend fun delete(id: String) = dao.softDelete(id, System.currentTimeMillis())

    override suspend fun getAfter(version: Long): List<UangMukaSupplierEntity> = dao.selectAfter(version)

    override suspend fun uploadUnsynced() {
        val unsynced = dao.selectUnsynced()
        if (unsynced.isNotEmpty()) {
            println("[LocalUangMukaSupplierRepository] uploadUnsynced: ${unsynced.size} records (server sync not yet implemented)")
        }
    }

    override suspend fun downloadDelta() {
        // Local-only implementation, no server delta yet
    }
}
