/*
 * Stores ReturBeli transactions in the local database through ReturBeliDao, with stock changes
 * applied by upsertReturBeliDetailsWithTriggers, and can mirror changes to an optional remote
 * ReturBeliRepository. Reads come from the DAO unless readFromRemote is set and a remote exists.
 * Every write goes local first, then to the remote on a best-effort basis, and a remote success
 * sets the head's sync status to 1. uploadUnsynced pushes pending heads to the remote in groups of
 * ten. downloadDelta pulls heads newer than the local maximum row version and stores them as
 * already synced through saveTransactionBatch.
 */
package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import snr.keikopos.db.dao.ReturBeliDao
import snr.keikopos.db.dao.StockDao
import snr.keikopos.db.dao.upsertReturBeliDetailsWithTriggers
import snr.keikopos.models.PagedResultModel
import snr.keikopos.models.ReturBeliHeadModel
import snr.keikopos.models.ReturBeliModel
import snr.keikopos.models.ReturBeliTransactionDto
import snr.keikopos.models.toEntity
import snr.keikopos.models.toModel

class LocalReturBeliRepository(
    private val returBeliDao: ReturBeliDao,
    private val stockDao: StockDao,
    private val remoteSource: ReturBeliRepository? = null,
    internal var readFromRemote: Boolean = false
) : ReturBeliRepository {

    /**
     * Only getReturBeliFlow, getPagedHistory and getDetails check this flag, so it changes where
     * reads come from and never where writes go.
     */
    fun setReadFromRemote(enable: Boolean) {
        readFromRemote = enable
    }

    override fun getReturBeliFlow(): Flow<List<ReturBeliHeadModel>> {
        // A missing remote falls back to the local flow even when readFromRemote is true.
        return if (!readFromRemote || remoteSource == null) {
            returBeliDao.selectAllHeads().map { list -> list.map { it.toModel() } }
        } else {
            remoteSource.getReturBeliFlow()
        }
    }

    override suspend fun saveTransaction(head: ReturBeliHeadModel, details: List<ReturBeliModel>) {
        // The local write comes before the remote call, so a remote failure still leaves the row
        // saved locally, without the sync status update.
        returBeliDao.upsertHead(head.toEntity())
        val detailEntities = details.map { it.toEntity() }
        // The second list holds lines whose stock is taken back out, and it is empty here because
        // nothing is being removed.
        upsertReturBeliDetailsWithTriggers(detailEntities, emptyList(), returBeliDao, stockDao)

        if (remoteSource != null) {
            try {
                remoteSource.saveTransaction(head, details)
                // This inner try keeps a failed status update from reaching the outer catch, and
                // both failures are swallowed.
                try { returBeliDao.updateSyncStatus(head.id, 1, null) } catch (_: Exception) {}
            } catch (e: Exception) {
                // Best-effort remote, ignore
            }
        }
    }

    override suspend fun saveTransactionBatch(list: List<ReturBeliTransactionDto>) {
        // Rows from this path are marked isSynced = 1 because they come from the remote side. The
        // chunks of 500 only group the loop, and each transaction is still written one at a time.
        list.chunked(500).forEach { chunk ->
            chunk.forEach { dto ->
                returBeliDao.upsertHead(dto.head.toEntity().copy(isDeleted = if (dto.head.isDeleted) 1 else 0, isSynced = 1))
                val detailEntities = dto.details.map { it.toEntity().copy(isSynced = 1) }
                upsertReturBeliDetailsWithTriggers(detailEntities, emptyList(), returBeliDao, stockDao)
            }
        }
    }

    override suspend fun deleteTransaction(noTrx: String): Boolean {
        // This returns false without touching anything when no head has that noTrx.
        val entity = returBeliDao.selectHeadByNoTrx(noTrx) ?: return false
        // isSynced is reset to 0 so the deletion counts as a pending change if the remote call
        // fails.
        returBeliDao.upsertHead(entity.copy(isDeleted = 1, isSynced = 0))
        // As saving applied the lines' stock, deleting takes it back out.
        upsertReturBeliDetailsWithTriggers(emptyList(), returBeliDao.selectDetailsByNoTrx(noTrx), returBeliDao, stockDao)
        if (remoteSource != null) {
            try {
                remoteSource.deleteTransaction(noTrx)
                returBeliDao.updateSyncStatus(entity.id, 1, null)
            } catch (_: Exception) {}
        }
        return true
    }

    override suspend fun undeleteTransaction(noTrx: String): Boolean {
        val entity = returBeliDao.selectHeadByNoTrx(noTrx) ?: return false
        returBeliDao.upsertHead(entity.copy(isDeleted = 0, isSynced = 0))
        // The lines a delete took out come back with their stock.
        if (entity.isDeleted == 1) {
            val lines = returBeliDao.selectDeletedDetailsByNoTrx(noTrx).map { it.copy(isDeleted = 0, isSynced = 0) }
            upsertReturBeliDetailsWithTriggers(lines, emptyList(), returBeliDao, stockDao)
        }
        if (remoteSource != null) {
            try {
                remoteSource.undeleteTransaction(noTrx)
                try { returBeliDao.updateSyncStatus(entity.id, 1, null) } catch (_: Exception) {}
            } catch (_: Exception) {}
        }
        return true
    }

    override suspend fun getPagedHistory(search: String, page: Int, pageSize: Int, from: String?, to: String?): PagedResultModel<ReturBeliHeadModel> {
        if (readFromRemote && remoteSource != null) {
            return remoteSource.getPagedHistory(search, page, pageSize, from, to)
        } else {
            // Local paging loads all heads, filters them, sorts newest tanggal first, then slices.
            // Dates are compared as strings, so from and to must use the same format as tanggal. A
            // null tanggal becomes an empty string, which fails any non-empty from.
            val heads = returBeliDao.selectAllHeads().first()
            val filtered = heads
                .map { it.toModel() }
                .filter { h ->
                    (search.isBlank() || h.noTrx.contains(search, ignoreCase = true) || (h.namaSupplier?.contains(search, ignoreCase = true) ?: false)) &&
                            (from == null || (h.tanggal ?: "") >= from) &&
                            (to == null || (h.tanggal ?: "") <= to)
                }
                .sortedByDescending { it.tanggal }

            val total = filtered.size
            // With total 23 and pageSize 10, (23 + 9) / 10 gives 3 pages, and page 3 drops 20
            // items and takes 3. A pageSize of 0 reports 1 page with no items.
            val totalPages = if (pageSize > 0) ((total + pageSize - 1) / pageSize) else 1
            val items = filtered.drop((page - 1) * pageSize).take(pageSize)

            return PagedResultModel(total, pageSize, page, totalPages, items)
        }
    }

    override suspend fun getDetails(noTrx: String): List<ReturBeliModel> {
        return if (readFromRemote && remoteSource != null) {
            remoteSource.getDetails(noTrx)
        } else {
            returBeliDao.selectDetailsByNoTrx(noTrx).map { it.toModel() }
        }
    }

    override suspend fun uploadUnsynced() {
        if (remoteSource == null) return
        val unsynced = returBeliDao.selectUnsynced()
        if (unsynced.isEmpty()) return

        var successCount = 0
        // A failing batch is logged and skipped while later batches continue. Its heads keep their
        // sync status, so the next call retries them.
        unsynced.chunked(10).forEach { batch ->
            try {
                val batchList = batch.map { head ->
                    val details = returBeliDao.selectDetailsByNoTrx(head.noTrx)
                    ReturBeliTransactionDto(head = head.toModel(), details = details.map { it.toModel() })
                }
                
                remoteSource.saveTransactionBatch(batchList)
                
                batch.forEach { h ->
                    returBeliDao.updateSyncStatus(h.id, 1, null)
                }
                successCount += batch.size
            } catch (e: Exception) {
                println("Batch Sync ReturBeli failed: ${e.message}")
            }
        }
        
        if (successCount > 0) {
            // Only heads from batches that succeeded are counted.
            SyncTracker.addUploaded("ReturBeli", successCount)
        }
    }

    override suspend fun getAfter(version: Long): List<ReturBeliHeadModel> {
        return returBeliDao.selectAfterWithCutoff(version, 0L).map { it.toModel() }
    }

    override suspend fun downloadDelta() {
        val remote = remoteSource ?: return
        // An empty table gives null here, so the fetch starts from version 0.
        val maxVer = returBeliDao.getMaxRowVersion() ?: 0L
        val remoteHeads = remote.getAfter(maxVer)
        
        if (remoteHeads.isEmpty()) return

        // Batch fetch details for all heads
        val allNoTrx = remoteHeads.map { it.noTrx }
        val detailsMap: Map<String, List<ReturBeliModel>> = try {
            // Detail batching exists only on RemoteReturBeliRepository; any other remote type is
            // asked per transaction. A failed fetch saves nothing, so the next delta retries.
            val remoteRepo = remoteSource as? RemoteReturBeliRepository
            remoteRepo?.getDetailsBatch(allNoTrx) ?: allNoTrx.associateWith { remote.getDetails(it) }
        } catch (e: Exception) {
            return
        }

        // A head with no entry in detailsMap is saved with no lines.
        val batch = remoteHeads.map { h ->
            ReturBeliTransactionDto(
                head = h,
                details = detailsMap[h.noTrx] ?: emptyList()
            )
        }
        
        // Saving through saveTransactionBatch marks these rows as synced, so uploadUnsynced does
        // not send them back.
        saveTransactionBatch(batch)
        SyncTracker.addRetrieved("ReturBeli", remoteHeads.size)
    }
}
