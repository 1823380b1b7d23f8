/*
 * Stores suppliers in a local database through SupplierDao and converts its entities to
 * SupplierModel on every read. Writes go through syncSuppliersWithTriggers, except when an
 * existing supplier's opening balance changes; then the closing balance is recomputed and upserted
 * directly. With a remote SupplierRepository, downloads fetch rows above the highest local row
 * version and mark them synced. Uploads send unsynced rows in chunks of ten and mark each chunk
 * synced once the remote accepts it. Without a remote source these sync methods return at once.
 */
package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import snr.keikopos.db.dao.SupplierDao
import snr.keikopos.db.dao.syncSuppliersWithTriggers
import snr.keikopos.models.SupplierModel
import snr.keikopos.models.toEntity
import snr.keikopos.models.toModel

class LocalSupplierRepository(
    private val supplierDao: SupplierDao,
    private val remoteSource: SupplierRepository? = null
) : SupplierRepository {

    override fun getSupplierFlow(): Flow<List<SupplierModel>> =
        supplierDao.selectAll().map { it.map { e -> e.toModel() } }

    override suspend fun getSupplierList(): List<SupplierModel> =
        supplierDao.selectAllList().map { it.toModel() }

    override suspend fun getSupplierPaged(limit: Long, offset: Long): List<SupplierModel> =
        supplierDao.selectPaged(limit, offset).map { it.toModel() }

    override suspend fun getFilteredSupplierPaged(query: String, limit: Long, offset: Long): List<SupplierModel> =
        supplierDao.selectFilteredPaged(query, limit, offset).map { it.toModel() }

    override suspend fun getFilteredCount(query: String): Long =
        supplierDao.selectFilteredCount(query)

    override suspend fun getSupplierByKode(kode: String): SupplierModel? =
        supplierDao.selectByKode(kode)?.toModel()

    override suspend fun saveSupplier(supplier: SupplierModel) {
        // Auto-recalculate saldo_akhir jika saldo_awal berubah (hanya untuk existing supplier)
        val existing = supplierDao.selectById(supplier.id)
        if (existing != null) {
            val saldoAwalLama = existing.saldoAwal ?: 0.0
            val saldoAwalBaru = supplier.saldoAwal ?: 0.0
            if (saldoAwalBaru != saldoAwalLama) {
                // Missing amounts count as zero. For example, a new opening balance of 150 with
                // kurangBayar 40 and bayar 10 gives 150 + 40 − 10 = 180.
                val saldoAkhirBaru = saldoAwalBaru + (existing.kurangBayar ?: 0.0) - (existing.bayar ?: 0.0)
                supplierDao.upsert(
                    supplier.toEntity().copy(
                        saldoAkhir = saldoAkhirBaru,
                        updatedAt = System.currentTimeMillis()
                    )
                )
                return
            }
        }

        // New suppliers, and updates that keep the same opening balance, take this path.
        syncSuppliersWithTriggers(listOf(supplier.toEntity()), supplierDao)
    }

    override suspend fun saveSupplierBatch(list: List<SupplierModel>) =
        syncSuppliersWithTriggers(list.map { it.toEntity() }, supplierDao)

    override suspend fun deleteSupplier(id: String) {
        // An unknown id is ignored without error.
        val entity = supplierDao.selectById(id)
            ?: return
        // Soft delete: the row is kept, flagged as deleted and unsynced so the deletion is uploaded
        syncSuppliersWithTriggers(listOf(entity.copy(isDeleted = 1, isSynced = 0)), supplierDao)
    }

    override suspend fun getSupplierAfter(version: Long): List<SupplierModel> =
        supplierDao.selectAfter(version).map { it.toModel() }

    override suspend fun syncWithServer(remoteSource: SupplierRepository): Long = syncWithServer(remoteSource, null)

    suspend fun syncWithServer(remoteSource: SupplierRepository, forcedVersion: Long?): Long {
        // A forced version takes priority over the stored maximum; with no rows and no forced
        // value, the download starts from 0.
        val lastVersion = forcedVersion ?: supplierDao.getMaxRowVersion() ?: 0L
        val delta = remoteSource.getSupplierAfter(lastVersion)
        // When there is nothing new, the starting version is returned unchanged.
        if (delta.isEmpty()) return lastVersion
        
        supplierDao.upsertBatch(
            delta.map { 
                it.toEntity().copy(
                    isSynced = 1         // Rows from the server are already synced
                )
            }
        )

        // The maximum is read again after the upsert so the caller gets the highest version now
        // stored.
        val newMax = supplierDao.getMaxRowVersion() ?: lastVersion
        SyncTracker.addRetrieved("Supplier", delta.size)
        return newMax
    }

    override suspend fun downloadDelta() {
        val source = remoteSource ?: return
        syncWithServer(source)
    }

    override suspend fun forceDownloadAll() {
        val source = remoteSource ?: return
        // Starting from version 0 instead of the local maximum requests rows from the beginning
        // rather than only the delta.
        syncWithServer(source, 0)
    }

    override suspend fun uploadUnsynced() {
        val source = remoteSource ?: return
        val unsynced = supplierDao.selectUnsynced()
        if (unsynced.isEmpty()) return

        var successCount = 0
        // For example, 25 unsynced rows go out as 10, 10 and 5, and rows are marked synced only
        // after their own chunk's remote save returns.
        unsynced.chunked(10).forEach { chunk ->
            try {
                source.saveSupplierBatch(chunk.map { it.toModel() })
                chunk.forEach { s ->
                    supplierDao.updateSyncStatus(s.id, 1, null)
                }
                successCount += chunk.size
            } catch (e: Exception) {
                println("[LocalSupplierRepository] Batch upload supplier failed: ${e.message}")
            }
        }
        if (successCount > 0) SyncTracker.addUploaded("Supplier", successCount)
    }
}
