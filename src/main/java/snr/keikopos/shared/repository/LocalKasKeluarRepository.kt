/*
 * Stores KasKeluar records through a local DAO and, when a remote KasKeluarRepository is given,
 * mirrors writes to it and runs sync in both directions. Each single-record write upserts the
 * local row first and then tries the remote call. The row's sync status is set to 1 only if that
 * call returns, so a failed call leaves any unsynced row for uploadUnsynced, which pushes unsynced
 * rows in chunks of ten. downloadDelta fetches rows newer than the local max row version and
 * stores them as synced through saveTransactionBatch. Reads come from the DAO, except
 * getAllTransactions, which switches to the remote flow when readFromRemote is set.
 */
package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import snr.keikopos.db.dao.KasKeluarDao
import snr.keikopos.db.entities.KasKeluarEntity
import snr.keikopos.models.KasKeluarModel
import snr.keikopos.models.PagedResultModel
import snr.keikopos.models.toEntity
import snr.keikopos.models.toModel

class LocalKasKeluarRepository(
    private val kasKeluarDao: KasKeluarDao,
    private val remoteSource: KasKeluarRepository? = null,
    internal var readFromRemote: Boolean = false
) : KasKeluarRepository {

    fun setReadFromRemote(enable: Boolean) {
        this.readFromRemote = enable
    }

    /**
     * The local upsert runs before the remote call, so the record is kept even if the remote
     * throws. The exception is swallowed, and this method marks the row synced only after the
     * remote call returns.
     */
    override suspend fun saveTransaction(model: KasKeluarModel) {
        val entity = model.toEntity()
        kasKeluarDao.upsert(entity)
        if (remoteSource != null) {
            try {
                remoteSource.saveTransaction(model)
                kasKeluarDao.updateSyncStatus(model.id, 1, null)
            } catch (e: Exception) {}
        }
    }

    override suspend fun saveTransactionBatch(list: List<KasKeluarModel>) {
        // Rows are stored with isSynced = 1, and the Boolean isDeleted is turned into 1 or 0.
        // downloadDelta uses this path for rows that came from the remote, so they are not
        // uploaded again.
        val entities = list.map { it.toEntity().copy(isDeleted = if (it.isDeleted) 1 else 0, isSynced = 1) }
        kasKeluarDao.upsertBatch(entities)
        list.forEach { kasKeluarDao.updateSyncStatus(it.id, 1, null) }
    }

    override suspend fun deleteTransaction(id: String) {
        val existing = kasKeluarDao.selectById(id)
        if (existing != null) {
            // This is a soft delete: the row stays with isDeleted = 1 and isSynced = 0, so
            // uploadUnsynced can send it later if the remote call fails. An unknown id does
            // nothing.
            kasKeluarDao.upsert(existing.copy(isDeleted = 1, isSynced = 0))
            if (remoteSource != null) {
                try {
                    remoteSource.deleteTransaction(id)
                    kasKeluarDao.updateSyncStatus(id, 1, null)
                } catch (e: Exception) {}
            }
        }
    }

    override suspend fun undeleteTransaction(id: String) {
        val existing = kasKeluarDao.selectById(id)
        if (existing != null) {
            // Mirrors deleteTransaction: the row is kept unsynced until the remote undelete
            // succeeds.
            kasKeluarDao.upsert(existing.copy(isDeleted = 0, isSynced = 0))
            if (remoteSource != null) {
                try {
                    remoteSource.undeleteTransaction(id)
                    kasKeluarDao.updateSyncStatus(id, 1, null)
                } catch (e: Exception) {}
            }
        }
    }

    override fun getAllTransactions(): Flow<List<KasKeluarEntity>> {
        // The remote flow is used only when the flag is set and a remote exists; otherwise the DAO
        // flow is returned.
        if (readFromRemote && remoteSource != null) return remoteSource.getAllTransactions()
        return kasKeluarDao.selectAll()
    }

    override suspend fun getTransactionById(id: String): KasKeluarEntity? {
        return kasKeluarDao.selectById(id)
    }

    override suspend fun getPaged(search: String, from: String, to: String, limit: Int, offset: Int): List<KasKeluarEntity> {
        return kasKeluarDao.selectPaged(search, from, to, limit, offset)
    }

    override suspend fun getCount(search: String, from: String, to: String): Int {
        return kasKeluarDao.countFiltered(search, from, to)
    }

    override suspend fun uploadUnsynced() {
        if (remoteSource == null) return
        val unsyncedEntities = kasKeluarDao.selectUnsynced()
        if (unsyncedEntities.isEmpty()) return

        // Counts only the chunks that were uploaded without error
        var successCount = 0
        // For example, 25 unsynced rows become chunks of 10, 10 and 5. If the second chunk throws,
        // those 10 stay unsynced for the next run and successCount ends at 15.
        unsyncedEntities.chunked(10).forEach { chunk ->
            try {
                remoteSource.saveTransactionBatch(chunk.map { it.toModel() })
                chunk.forEach { entity ->
                    kasKeluarDao.updateSyncStatus(entity.id, 1, null)
                }
                successCount += chunk.size
            } catch (e: Exception) {
                println("Batch Sync KasKeluar failed: ${e.message}")
            }
        }
        if (successCount > 0) {
            SyncTracker.addUploaded("KasKeluar", successCount)
        }
    }

    override suspend fun downloadDelta() {
        if (remoteSource == null) return
        // An empty table gives a null max, which becomes 0L, so the first run asks for the delta
        // from version 0.
        val lastVersion = kasKeluarDao.getMaxRowVersion() ?: 0L
        val remoteItems = remoteSource.downloadSyncDelta(lastVersion)
        if (remoteItems.isNotEmpty()) {
            saveTransactionBatch(remoteItems.map { it.toModel() })
            SyncTracker.addRetrieved("KasKeluar", remoteItems.size)
        }
    }

    override suspend fun downloadSyncDelta(lastVersion: Long): List<KasKeluarEntity> {
        // Without a remote this returns an empty list instead of failing.
        return remoteSource?.downloadSyncDelta(lastVersion) ?: emptyList()
    }

    override suspend fun getPagedHistory(
        search: String,
        page: Int,
        pageSize: Int,
        from: String?,
        to: String?
    ): PagedResultModel<KasKeluarModel> {
        // Filtering runs in memory on the first snapshot of the DAO flow. Dates are compared as
        // strings, with inclusive bounds, and a null tanggal counts as the empty string, which
        // sorts before any non-empty from bound.
        val allItems = kasKeluarDao.selectAll().first().map { it.toModel() }
        val filtered = allItems.filter { model ->
            val matchesSearch = search.isBlank() || listOfNotNull(model.noTrx, model.kodeAkun, model.keterangan)
                .any { it.contains(search, ignoreCase = true) }
            val matchesFrom = from == null || (model.tanggal ?: "") >= from
            val matchesTo = to == null || (model.tanggal ?: "") <= to
            matchesSearch && matchesFrom && matchesTo
        }.sortedByDescending { it.tanggal }

        val totalCount = filtered.size
        // This is ceiling division: 25 items with pageSize 10 give 3 pages. A pageSize of 0 or
        // less reports 1 page.
        val totalPages = if (pageSize > 0) (totalCount + pageSize - 1) / pageSize else 1
        // Pages are 1-based: page 3 with pageSize 10 skips 20 items and takes the remaining 5.
        val items = filtered.drop((page - 1) * pageSize).take(pageSize)

        return PagedResultModel(
            totalCount = totalCount,
            pageSize = pageSize,
            page = page,
            totalPages = totalPages,
            items = items
        )
    }
}
