/*
 * Wraps a local KasMasukDao as a KasMasukRepository and can mirror writes to an optional second
 * KasMasukRepository. Each write is stored locally first and then sent to the remote. A row is
 * marked synced only after the remote call returns, so failed rows are left for uploadUnsynced to
 * retry. downloadDelta fetches rows past the highest local row version and stores them through
 * saveTransactionBatch. Reads use the DAO, except getAllTransactions, which can switch to the
 * remote through readFromRemote.
 */
package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import snr.keikopos.db.dao.KasMasukDao
import snr.keikopos.db.entities.KasMasukEntity
import snr.keikopos.models.KasMasukModel
import snr.keikopos.models.PagedResultModel
import snr.keikopos.models.toEntity
import snr.keikopos.models.toModel

class LocalKasMasukRepository(
    private val kasMasukDao: KasMasukDao,
    private val remoteSource: KasMasukRepository? = null,
    internal var readFromRemote: Boolean = false
) : KasMasukRepository {

    /**
     * Only getAllTransactions reads this flag, so the switch never affects paged, count or history
     * queries.
     */
    fun setReadFromRemote(enable: Boolean) {
        readFromRemote = enable
    }

    override suspend fun saveTransaction(model: KasMasukModel) {
        kasMasukDao.upsert(model.toEntity())
        if (remoteSource != null) {
            try {
                remoteSource.saveTransaction(model)
                // Runs only if the remote call did not throw, so a failed push leaves the row's
                // sync status unchanged.
                kasMasukDao.updateSyncStatus(model.id, 1, null)
            } catch (e: Exception) {
                // Remote failure is ignored; the local copy is kept.
            }
        }
    }

    // Rows saved in a batch are stored as already synced (sync status 1).
    override suspend fun saveTransactionBatch(list: List<KasMasukModel>) {
        // Forces isDeleted into 0 or 1 and isSynced to 1 on every row before the upsert.
        val entities = list.map { it.toEntity().copy(isDeleted = if (it.isDeleted) 1 else 0, isSynced = 1) }
        kasMasukDao.upsertBatch(entities)
        list.forEach { kasMasukDao.updateSyncStatus(it.id, 1, null) }
    }

    override suspend fun deleteTransaction(id: String) {
        // An unknown id returns quietly, with no local write and no remote call.
        val entity = kasMasukDao.selectById(id) ?: return
        // Soft delete: the row is kept with isDeleted 1 and isSynced 0, so it stays pending until
        // the remote confirms.
        kasMasukDao.upsert(entity.copy(isDeleted = 1, isSynced = 0))
        if (remoteSource != null) {
            try {
                remoteSource.deleteTransaction(id)
                kasMasukDao.updateSyncStatus(id, 1, null)
            } catch (e: Exception) {
                // Remote failure is ignored; the local copy is kept.
            }
        }
    }

    override suspend fun undeleteTransaction(id: String) {
        val entity = kasMasukDao.selectById(id) ?: return
        // Mirrors deleteTransaction: the row is restored locally and marked unsynced until the
        // remote call succeeds.
        kasMasukDao.upsert(entity.copy(isDeleted = 0, isSynced = 0))
        if (remoteSource != null) {
            try {
                remoteSource.undeleteTransaction(id)
                kasMasukDao.updateSyncStatus(id, 1, null)
            } catch (e: Exception) {
                // Remote failure is ignored; the local copy is kept.
            }
        }
    }

    override fun getAllTransactions(): Flow<List<KasMasukEntity>> {
        // Falls back to the local table when the flag is set but no remote exists.
        if (readFromRemote && remoteSource != null) return remoteSource.getAllTransactions()
        return kasMasukDao.selectAll()
    }

    override suspend fun getTransactionById(id: String): KasMasukEntity? = kasMasukDao.selectById(id)

    override suspend fun getPaged(search: String, from: String, to: String, limit: Int, offset: Int): List<KasMasukEntity> =
        kasMasukDao.selectPaged(search, from, to, limit, offset)

    override suspend fun getCount(search: String, from: String, to: String): Int =
        kasMasukDao.countFiltered(search, from, to)

    override suspend fun uploadUnsynced() {
        val remote = remoteSource ?: return
        val unsynced = kasMasukDao.selectUnsynced()
        if (unsynced.isEmpty()) return
        var successCount = 0
        // Rows are sent in chunks of ten, so 25 rows become batches of 10, 10 and 5. A failed
        // batch is logged and left unsynced while later batches still run, so successCount would
        // be 15 if the second batch failed.
        unsynced.chunked(10).forEach { batch ->
            try {
                remote.saveTransactionBatch(batch.map { it.toModel() })
                batch.forEach { kasMasukDao.updateSyncStatus(it.id, 1, null) }
                successCount += batch.size
            } catch (e: Exception) {
                println("Batch Sync KasMasuk failed: ${e.message}")
            }
        }
        if (successCount > 0) SyncTracker.addUploaded("KasMasuk", successCount)
    }

    override suspend fun downloadDelta() {
        val remote = remoteSource ?: return
        // An empty table yields null, so 0 is used and the remote decides how much to return from
        // version zero.
        val lastSyncVersion = kasMasukDao.getMaxRowVersion() ?: 0L
        val remoteData = remote.downloadSyncDelta(lastSyncVersion)
        if (remoteData.isNotEmpty()) {
            // Saved through the local batch path rather than the remote, so downloaded rows are
            // stored as synced and are not uploaded again.
            saveTransactionBatch(remoteData.map { it.toModel() })
            SyncTracker.addRetrieved("KasMasuk", remoteData.size)
        }
    }

    override suspend fun downloadSyncDelta(lastVersion: Long): List<KasMasukEntity> {
        // Without a remote this returns an empty list, which makes downloadDelta store nothing.
        return remoteSource?.downloadSyncDelta(lastVersion) ?: emptyList()
    }

    override suspend fun getPagedHistory(
        search: String,
        page: Int,
        pageSize: Int,
        from: String?,
        to: String?
    ): PagedResultModel<KasMasukModel> {
        // Filters every row in memory. Search is case-insensitive on noTrx, kodeAkun and
        // keterangan. Dates are compared as strings, and a null tanggal counts as an empty string.
        val sourceList = kasMasukDao.selectAll().first().map { it.toModel() }
            .filter { tx ->
                (search.isBlank() || (tx.noTrx?.contains(search, true) == true) || (tx.kodeAkun?.contains(search, true) == true) || (tx.keterangan?.contains(search, true) == true)) &&
                (from == null || (tx.tanggal ?: "") >= from) &&
                (to == null || (tx.tanggal ?: "") <= to)
            }
            .sortedByDescending { it.tanggal }

        val totalItems = sourceList.size
        // Ceiling division: 25 items with pageSize 10 give 3 pages. A pageSize of 0 or less
        // reports 1 page.
        val totalPages = if (pageSize > 0) (totalItems + pageSize - 1) / pageSize else 1
        // Pages are 1-based, so page 2 with size 10 skips 10 items and takes the next 10.
        val items = sourceList.drop((page - 1) * pageSize).take(pageSize)

        return PagedResultModel(totalItems, pageSize, page, totalPages, items)
    }
}
