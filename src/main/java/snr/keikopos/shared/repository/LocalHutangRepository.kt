/*
 * Keeps supplier debt records in the local database and optionally mirrors writes to a remote
 * repository. Each insert, edit, delete and undelete goes through trigger helpers that also touch
 * supplier and purchase data. Reads use the local DAO unless readFromRemote is set and a remote
 * exists. uploadUnsynced pushes unsynced rows in chunks of ten, and downloadDelta pulls rows newer
 * than the highest local row version and stores them as synced through saveTransactionBatch.
 * Remote failures in single writes are swallowed, so the local write stands and its sync status is
 * simply not set to 1.
 */
package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import snr.keikopos.db.dao.BeliDao
import snr.keikopos.db.dao.HutangDao
import snr.keikopos.db.dao.SupplierDao
import snr.keikopos.db.dao.applyHutangDeleteWithTriggers
import snr.keikopos.db.dao.applyHutangInsertWithTriggers
import snr.keikopos.db.dao.trHutang_SoftDelete
import snr.keikopos.models.BeliHeadModel
import snr.keikopos.models.HutangModel
import snr.keikopos.models.PagedResultModel
import snr.keikopos.models.toEntity
import snr.keikopos.models.toModel

/**
 * With remoteSource null, every method works only on local data, and uploadUnsynced and
 * downloadDelta return at once.
 */
class LocalHutangRepository(
    private val hutangDao: HutangDao,
    private val supplierDao: SupplierDao,
    private val beliDao: BeliDao,
    private val remoteSource: HutangRepository? = null,
    internal var readFromRemote: Boolean = false
) : HutangRepository {

    fun setReadFromRemote(enable: Boolean) {
        readFromRemote = enable
    }

    override fun getHutangFlow(): Flow<List<HutangModel>> {
        if (readFromRemote && remoteSource != null) {
            return remoteSource.getHutangFlow()
        }
        return hutangDao.selectAll().map { list ->
            list.map { it.toModel() }
        }
    }

    override suspend fun saveTransaction(model: HutangModel) {
        // The old row is read before the insert, because after it the stored row is the new one
        // and its earlier effect could no longer be reversed.
        val oldEntity = hutangDao.selectById(model.id)
        val newEntity = model.toEntity()
        
        // 1. Insert with triggers
        applyHutangInsertWithTriggers(listOf(newEntity), hutangDao, supplierDao, beliDao)
        
        // 2. If this is an update, compensate for the effect of the old record (trHutang_SoftDelete)
        if (oldEntity != null) {
            trHutang_SoftDelete(listOf(newEntity), listOf(oldEntity), supplierDao, beliDao)
        }

        // 3. Push to Remote (Optional)
        if (remoteSource != null) {
            try {
                remoteSource.saveTransaction(model)
                // The row is marked synced only after the remote save returns without throwing.
                hutangDao.updateSyncStatus(model.id, 1, null)
            } catch (e: Exception) {
                // Ignore
            }
        }
    }

    override suspend fun saveTransactionBatch(models: List<HutangModel>) {
        // Every row is stored as already synced (isSynced 1) because this path takes data that
        // came from the remote, so it is not uploaded again.
        val entities = models.map { it.toEntity().copy(isDeleted = if (it.isDeleted) 1 else 0, isSynced = 1) }
        
        // Old rows are looked up per chunk of 500, before that chunk is inserted, so each lookup
        // sees the previous state.
        entities.chunked(500).forEach { chunk ->
            // As in saveTransaction: a row already stored (e.g. one this device uploaded) counts once.
            val old = chunk.mapNotNull { hutangDao.selectById(it.id) }
            applyHutangInsertWithTriggers(chunk, hutangDao, supplierDao, beliDao)
            trHutang_SoftDelete(chunk, old, supplierDao, beliDao)
        }
        
        // Mark all as synced
        models.forEach { hutangDao.updateSyncStatus(it.id, 1, null) }
    }

    override suspend fun deleteTransaction(id: String) {
        // An unknown id returns silently with no local or remote change.
        val existing = hutangDao.selectById(id) ?: return
        // isSynced 0 lets a later uploadUnsynced send the deletion if the remote call below fails.
        val entity = existing.copy(isDeleted = 1, isSynced = 0)
        
        applyHutangDeleteWithTriggers(listOf(entity), hutangDao, supplierDao, beliDao)

        if (remoteSource != null) {
            try {
                remoteSource.deleteTransaction(id)
                hutangDao.updateSyncStatus(id, 1, null)
            } catch (e: Exception) {
                // Ignore
            }
        }
    }

    override suspend fun uploadUnsynced() {
        if (remoteSource == null) return
        val unsynced = hutangDao.selectUnsynced()
        if (unsynced.isEmpty()) return

        var successfulCount = 0
        // A failing chunk is logged and skipped, and the others still run. Its rows keep their
        // unsynced status and are picked up again on the next call.
        unsynced.chunked(10).forEach { chunk ->
            try {
                val modelsBatch = chunk.map { it.toModel() }
                remoteSource.saveTransactionBatch(modelsBatch)
                chunk.forEach { entity ->
                    hutangDao.updateSyncStatus(entity.id, 1, null)
                }
                successfulCount += chunk.size
            } catch (e: Exception) {
                println("Batch Sync Hutang failed: ${e.message}")
            }
        }
        
        if (successfulCount > 0) {
            // Only rows in chunks that succeeded are counted.
            SyncTracker.addUploaded("Hutang", successfulCount)
        }
    }

    override suspend fun getRecentHutang(page: Int, pageSize: Int, search: String, from: String?, to: String?): PagedResultModel<HutangModel> {
        if (readFromRemote && remoteSource != null) {
            return remoteSource.getRecentHutang(page, pageSize, search, from, to)
        }
        // Filtering and paging run in memory over the full local list.
        val all = hutangDao.selectAll().first()
        val filtered = all.map { it.toModel() }.filter {
            val fullDate = it.tanggal ?: ""
            // Dates are compared as strings, so ordering is lexicographic. A null from or to means
            // that bound is open.
            val matchDate = (from == null || fullDate >= from) && (to == null || fullDate <= to)
            // Search is case-insensitive against noTrx or the supplier name, and a blank search
            // matches all rows.
            val matchSearch = search.isBlank() || it.noTrx.contains(search, true) || (it.namaSupplier?.contains(search, true) == true)
            matchDate && matchSearch
        }
        // Pages are 1-based. For example, 23 matches with pageSize 10 give (23+9)/10 = 3 pages,
        // and page 3 drops 20 and returns 3 items. With pageSize 0, totalPages is 1 and items is
        // empty.
        return PagedResultModel(
            totalCount = filtered.size,
            pageSize = pageSize,
            page = page,
            totalPages = if (pageSize > 0) (filtered.size + pageSize - 1) / pageSize else 1,
            items = filtered.drop((page - 1) * pageSize).take(pageSize)
        )
    }

    override suspend fun undeleteTransaction(id: String) {
        val existing = hutangDao.selectById(id) ?: return
        val entity = existing.copy(isDeleted = 0, isSynced = 0)
        
        // Undelete reuses the insert trigger path, so the record's effects on supplier and
        // purchase data are applied again.
        applyHutangInsertWithTriggers(listOf(entity), hutangDao, supplierDao, beliDao)

        if (remoteSource != null) {
            try {
                remoteSource.undeleteTransaction(id)
                hutangDao.updateSyncStatus(id, 1, null)
            } catch (e: Exception) {
                // Ignore
            }
        }
    }

    override suspend fun getUnpaidInvoices(supplierKode: String): List<BeliHeadModel> {
        if (readFromRemote && remoteSource != null) {
            return remoteSource.getUnpaidInvoices(supplierKode)
        }
        // A null sisaFaktur counts as 0, so that invoice is excluded, as are deleted heads.
        return beliDao.selectAllHeads().first()
            .filter { it.supplier == supplierKode && (it.sisaFaktur ?: 0.0) > 0.0 && it.isDeleted == 0 }
            .map { it.toModel() }
    }
    override suspend fun getAfter(version: Long): List<HutangModel> {
        return hutangDao.selectAfterWithCutoff(version, 0L).map { it.toModel() }
    }

    override suspend fun downloadDelta() {
        if (remoteSource == null) return
        // An empty local table gives 0, so every remote row after version 0 is fetched.
        val localMax = hutangDao.getMaxRowVersion() ?: 0L
        val remoteData = remoteSource.getAfter(localMax)
        if (remoteData.isNotEmpty()) {
            // Rows go through the batch path, which stores them as synced so they are not uploaded
            // back.
            saveTransactionBatch(remoteData)
            SyncTracker.addRetrieved("Hutang", remoteData.size)
        }
    }
}
