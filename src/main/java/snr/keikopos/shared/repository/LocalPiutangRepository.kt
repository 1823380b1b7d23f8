/*
 * Keeps piutang records in the local database and mirrors each write to an optional remote source
 * of the same interface. Every local write goes through the trigger helpers, which also receive
 * the customer and jual DAOs. The remote call is then tried, and the row is marked synced only if
 * that call returns. Reads come from the remote source when readFromRemote is set and a remote
 * exists, and from the local DAOs otherwise. uploadUnsynced pushes pending rows in chunks, and
 * downloadDelta pulls rows newer than the highest local row version and stores them through
 * saveTransactionBatch.
 */
package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import snr.keikopos.db.dao.CustomerDao
import snr.keikopos.db.dao.JualDao
import snr.keikopos.db.dao.PiutangDao
import snr.keikopos.db.dao.applyPiutangDeleteWithTriggers
import snr.keikopos.db.dao.applyPiutangInsertWithTriggers
import snr.keikopos.db.dao.trPiutang_SoftDelete
import snr.keikopos.models.JualHeadModel
import snr.keikopos.models.PagedResultModel
import snr.keikopos.models.PiutangModel
import snr.keikopos.models.toEntity
import snr.keikopos.models.toModel

/**
 * A null remoteSource makes the repository local-only: every remote call, sync-status update and
 * SyncTracker count is skipped.
 */
class LocalPiutangRepository(
    private val piutangDao: PiutangDao,
    private val customerDao: CustomerDao,
    private val jualDao: JualDao,
    private val remoteSource: PiutangRepository? = null,
    internal var readFromRemote: Boolean = false
) : PiutangRepository {

    fun setReadFromRemote(enable: Boolean) {
        readFromRemote = enable
    }

    /**
     * The readFromRemote check runs once per call, so a Flow already returned keeps its source
     * even if the flag is toggled later.
     */
    override fun getPiutangFlow(): Flow<List<PiutangModel>> {
        if (readFromRemote && remoteSource != null) {
            return remoteSource.getPiutangFlow()
        }
        return piutangDao.selectAll().map { entities ->
            entities.map { it.toModel() }
        }
    }

    override suspend fun saveTransaction(model: PiutangModel) {
        // Trigger Logic: Check if existing for soft delete
        val existing = piutangDao.selectById(model.id)
        
        // existing was read before this insert, so it still holds the stored values that are
        // passed as the old rows below.
        val entity = model.toEntity()
        applyPiutangInsertWithTriggers(listOf(entity), emptyList(), piutangDao, customerDao, jualDao)
        
        // Only an id that was already stored reaches this step; a new id skips it.
        if (existing != null) {
            // Recalculate effects for the old values
            trPiutang_SoftDelete(listOf(entity), listOf(existing), customerDao, jualDao)
        }
        
        if (remoteSource != null) {
            try {
                remoteSource.saveTransaction(model)
                // This runs only after the remote save returns, so the row is marked synced (1)
                // only on success.
                piutangDao.updateSyncStatus(model.id, 1, null)
            } catch (e: Exception) {
                // Remote save failed; sync status is left unchanged
            }
        }
    }

    /**
     * For example, 1200 models are applied as chunks of 500, 500 and 200. For each chunk, the old
     * rows are looked up one id at a time, and ids not yet stored add no old row.
     */
    override suspend fun saveTransactionBatch(models: List<PiutangModel>) {
        // Rows arriving here are taken as already synced, so isSynced is forced to 1 and
        // isDeleted is mapped to 1 or 0. Chunks of 500 keep each trigger batch bounded; an empty
        // list does nothing.
        models.map { it.toEntity().copy(isDeleted = if (it.isDeleted) 1 else 0, isSynced = 1) }.chunked(500).forEach { chunk ->
             applyPiutangInsertWithTriggers(chunk, chunk.mapNotNull { piutangDao.selectById(it.id) }, piutangDao, customerDao, jualDao)
        }
        models.forEach { m ->
            piutangDao.updateSyncStatus(m.id, 1, null)
        }
    }

    override suspend fun deleteTransaction(id: String) {
        // An unknown id returns at once, without any remote call.
        val existing = piutangDao.selectById(id) ?: return
        // The row is kept with isDeleted set to 1 rather than removed, and isSynced 0 marks it
        // for upload.
        val deleted = existing.copy(isDeleted = 1, isSynced = 0)
        applyPiutangDeleteWithTriggers(listOf(deleted), piutangDao, customerDao, jualDao)

        if (remoteSource != null) {
            try {
                remoteSource.deleteTransaction(id)
                piutangDao.updateSyncStatus(id, 1, null)
            } catch (e: Exception) {
                // Remote delete failed; sync status is left unchanged
            }
        }
    }

    override suspend fun uploadUnsynced() {
        val remote = remoteSource ?: return
        val unsynced = piutangDao.selectUnsynced()
        if (unsynced.isEmpty()) return

        var successCount = 0
        // With 25 pending rows and a failed second chunk, rows 11 to 20 stay unsynced for a later
        // call, and successCount ends at 15.
        unsynced.chunked(10).forEach { chunk ->
            try {
                remote.saveTransactionBatch(chunk.map { it.toModel() })
                chunk.forEach { entity ->
                    piutangDao.updateSyncStatus(entity.id, 1, null)
                }
                successCount += chunk.size
            } catch (e: Exception) {
                println("Batch Sync Piutang failed: ${e.message}")
            }
        }
        if (successCount > 0) {
            SyncTracker.addUploaded("Piutang", successCount)
        }
    }
    
    override suspend fun getRecentPiutang(
        page: Int,
        pageSize: Int,
        search: String,
        from: String?,
        to: String?
    ): PagedResultModel<PiutangModel> {
        if (readFromRemote && remoteSource != null) {
            return remoteSource.getRecentPiutang(page, pageSize, search, from, to)
        } else {
            // All rows are loaded and then filtered and paged in memory.
            val all = piutangDao.selectAll().first().map { it.toModel() }
            val filtered = all.filter { h ->
                val fullDate = h.tanggal ?: ""
                // Dates are compared as strings, so from and to must sort the same way tanggal
                // does. A missing tanggal becomes "", which fails any non-empty from.
                val matchDate = (from == null || fullDate >= from) && (to == null || fullDate <= to)
                val matchSearch = search.isBlank() ||
                                  h.noTrx.contains(search, ignoreCase = true) ||
                                  (h.namaCustomer?.contains(search, ignoreCase = true) == true)
                matchDate && matchSearch
            }

            val totalCount = filtered.size
            // This is ceiling division: 23 rows with pageSize 10 give (23 + 9) / 10 = 3 pages. A
            // pageSize of 0 reports 1 page, and take(0) returns no items.
            val totalPages = if (pageSize > 0) (totalCount + pageSize - 1) / pageSize else 1

            // page is 1-based: page 2 with pageSize 10 skips 10 rows. A page past the end returns
            // an empty list.
            val offset = (page - 1) * pageSize
            val items = filtered.drop(offset).take(pageSize)

            return PagedResultModel(totalCount, pageSize, page, totalPages, items)
        }
    }
    
    override suspend fun undeleteTransaction(id: String) {
        val existing = piutangDao.selectById(id) ?: return
        // The same insert path is used to reapply the row's effects. Setting isSynced to 0
        // queues the undelete for upload.
        val restored = existing.copy(isDeleted = 0, isSynced = 0)
        applyPiutangInsertWithTriggers(listOf(restored), emptyList(), piutangDao, customerDao, jualDao)

        if (remoteSource != null) {
            try {
                remoteSource.undeleteTransaction(id)
                piutangDao.updateSyncStatus(id, 1, null)
            } catch (e: Exception) {
                // Remote undelete failed; sync status is left unchanged
            }
        }
    }

    override suspend fun getUnpaidInvoices(customerKode: String): List<JualHeadModel> {
        if (readFromRemote && remoteSource != null) {
            return remoteSource.getUnpaidInvoices(customerKode)
        } else {
            val allHeads = jualDao.selectAllHeads().first()
            return allHeads.filter {
                // A null sisaFaktur counts as 0 and so excludes the invoice. Deleted heads and
                // other customers are also dropped.
                it.customer == customerKode && (it.sisaFaktur ?: 0.0) > 0 && it.isDeleted == 0
            }.map { it.toModel() }
        }
    }

    override suspend fun getAfter(version: Long): List<PiutangModel> {
        // The cutoff argument is always 0L here.
        return piutangDao.selectAfterWithCutoff(version, 0L).map { it.toModel() }
    }

    override suspend fun downloadDelta() {
        val remote = remoteSource ?: return
        // An empty table yields null, which becomes 0, so the first download requests every row
        // after version 0.
        val lastVersion = piutangDao.getMaxRowVersion() ?: 0L
        val models = remote.getAfter(lastVersion)
        if (models.isNotEmpty()) {
            // Downloaded rows are stored with isSynced forced to 1, so they are not queued as
            // local changes.
            saveTransactionBatch(models)
            SyncTracker.addRetrieved("Piutang", models.size)
        }
    }
}
