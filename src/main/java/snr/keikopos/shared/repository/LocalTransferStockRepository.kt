/*
 * Keeps transfer-stock transactions (a head plus detail lines) in the local database through
 * TransferStockDao, moves stock through StockDao when lines are created, edited, deleted or
 * restored, and can mirror writes to a remote TransferStockRepository. Reads go to the remote
 * source only while readFromRemote is set and a remote exists; otherwise local rows are converted
 * to models. Each write changes local rows first, then tries the remote call, and marks the head
 * synced only if that call returns. Remote failures are swallowed, so uploadUnsynced can send the
 * heads later, while downloadDelta pulls newer heads and stores them without moving stock.
 */
package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import snr.keikopos.db.dao.StockDao
import snr.keikopos.db.dao.TransferStockDao
import snr.keikopos.db.dao.trTransferStock_AllInOne
import snr.keikopos.db.dao.upsertTransferStockNoTrigger
import snr.keikopos.db.dao.upsertTransferStockWithTriggers
import snr.keikopos.models.PagedResultModel
import snr.keikopos.models.TransferStockDetailModel
import snr.keikopos.models.TransferStockHeadModel
import snr.keikopos.models.TransferStockTransactionDto
import snr.keikopos.models.toEntity
import snr.keikopos.models.toModel

/**
 * A null remoteSource makes the repository local-only: remote reads, remote writes, uploads and
 * downloads are all skipped.
 */
class LocalTransferStockRepository(
    private val transferStockDao: TransferStockDao,
    private val stockDao: StockDao,
    private val remoteSource: TransferStockRepository? = null,
    internal var readFromRemote: Boolean = false
) : TransferStockRepository {

    fun setReadFromRemote(enable: Boolean) {
        readFromRemote = enable
    }

    override fun getHeadFlow(): Flow<List<TransferStockHeadModel>> {
        // The remote flow is returned as is and is not merged with local rows.
        if (readFromRemote && remoteSource != null) return remoteSource.getHeadFlow()
        // Each emission of the local query is converted to models, so observers see every change
        // to the stored heads.
        return transferStockDao.selectAllHeads().map { list -> list.map { it.toModel() } }
    }

    override suspend fun getDetails(noTrx: String): List<TransferStockDetailModel> {
        if (readFromRemote && remoteSource != null) return remoteSource.getDetails(noTrx)
        return transferStockDao.selectDetailsByNoTrx(noTrx).map { it.toModel() }
    }

    override suspend fun saveTransaction(
        head: TransferStockHeadModel,
        details: List<TransferStockDetailModel>
    ) {
        // A new head runs the stock triggers. An edit of a stored head takes the stock of its stored
        // lines back out and puts the new lines' in; stored lines left out are soft-deleted.
        val existingHead = transferStockDao.selectHeadById(head.id)
        if (existingHead == null) {
            upsertTransferStockWithTriggers(
                head.toEntity(),
                details.map { it.toEntity() },
                transferStockDao,
                stockDao
            )
        } else {
            val oldDetails = transferStockDao.selectDetailsByNoTrx(existingHead.noTrx)
            val newDetails = details.map { it.toEntity() }
            transferStockDao.upsertHead(head.toEntity())
            // Stored lines whose id is absent from the new list become deleted, unsynced copies;
            // stored ids A, B, C with new ids A, C drop only B.
            val dropped = oldDetails.filter { o -> newDetails.none { it.id == o.id } }.map { it.copy(isDeleted = 1, isSynced = 0) }
            transferStockDao.upsertDetails(newDetails + dropped)
            // The check uses the head as stored, so editing a soft-deleted head rewrites its rows
            // but moves no stock.
            if (existingHead.isDeleted == 0) trTransferStock_AllInOne(newDetails, oldDetails, stockDao)
        }

        if (remoteSource != null) {
            try {
                remoteSource.saveTransaction(head, details)
                // Any exception from the remote save is caught and ignored, which leaves the
                // head's sync status as the local write set it.
                transferStockDao.updateSyncStatus(head.id, 1, null)
            } catch (e: Exception) { }
        }
    }

    /**
     * Every head and detail is stored with isSynced=1, whatever the DTO carried.
     */
    override suspend fun saveTransactionBatch(list: List<TransferStockTransactionDto>) {
        // Saved locally without stock-impact triggers
        list.forEach { dto ->
            upsertTransferStockNoTrigger(
                head = dto.head.toEntity().copy(isSynced = 1),
                details = dto.details.map { it.toEntity().copy(isSynced = 1) },
                dao = transferStockDao
            )
        }
    }

    override suspend fun deleteTransaction(id: String): Boolean {
        val head = transferStockDao.selectHeadById(id)
        if (head != null) {
            val details = transferStockDao.selectDetailsByNoTrx(head.noTrx)
            // Local delete: set isDeleted=1, isSynced=0
            transferStockDao.upsertHead(head.copy(isDeleted = 1, isSynced = 0))
            
            // Reverse impact for details
            val reversedDetails = details.map { it.copy(isDeleted = 1) }
            // Passing the soft-deleted copies as the new state and the stored rows as the old
            // state takes their stock impact back out, while the detail rows themselves stay
            // unchanged. A head already deleted has no impact left to take out.
            if (head.isDeleted == 0) trTransferStock_AllInOne(reversedDetails, details, stockDao)

            if (remoteSource != null) {
                try {
                    remoteSource.deleteTransaction(id)
                    transferStockDao.updateSyncStatus(id, 1, null)
                } catch (e: Exception) { }
            }
            // True means the local delete happened; a failed remote call does not change the
            // result, and false is returned only when no head has this id.
            return true
        }
        return false
    }

    override suspend fun undeleteTransaction(id: String): Boolean {
        val head = transferStockDao.selectHeadById(id)
        if (head != null) {
            val details = transferStockDao.selectDetailsByNoTrx(head.noTrx)
            // The head variable still holds the stored row after this upsert, because copy builds
            // a new object, so the guard below sees the state before the restore.
            transferStockDao.upsertHead(head.copy(isDeleted = 0, isSynced = 0))
            
            // Re-apply impact
            val deletedDetails = details.map { it.copy(isDeleted = 1) }
            // Arguments are the reverse of the delete path: live details are the new state and
            // copies marked deleted are the old state, so the stock impact is applied again, once:
            // only a deleted head has it to get back.
            if (head.isDeleted == 1) trTransferStock_AllInOne(details, deletedDetails, stockDao)

            if (remoteSource != null) {
                try {
                    remoteSource.undeleteTransaction(id)
                    transferStockDao.updateSyncStatus(id, 1, null)
                } catch (e: Exception) { }
            }
            return true
        }
        return false
    }

    override suspend fun uploadUnsynced() {
        if (remoteSource == null) return
        val unsynced = transferStockDao.selectUnsynced()
        if (unsynced.isEmpty()) return

        var totalSynced = 0
        // Heads are sent in chunks of 10, so 23 unsynced heads give chunks of 10, 10 and 3; a
        // failing chunk leaves only its own heads unsynced and the rest still go.
        unsynced.chunked(10).forEach { chunk ->
            try {
                val dtos = chunk.map { head ->
                    val details = transferStockDao.selectDetailsByNoTrx(head.noTrx)
                    TransferStockTransactionDto(head.toModel(), details.map { d -> d.toModel() })
                }
                remoteSource.saveTransactionBatch(dtos)
                chunk.forEach { head -> transferStockDao.updateSyncStatus(head.id, 1, null) }
                totalSynced += chunk.size
            } catch (e: Exception) {
                println("Batch Sync TransferStock failed: ${e.message}")
                // Continue with the next chunk
            }
        }
        // The count is heads, not detail lines, and it is recorded only if at least one chunk
        // succeeded.
        if (totalSynced > 0) SyncTracker.addUploaded("TransferStock", totalSynced)
    }

    override suspend fun getRecentHistory(
        search: String,
        page: Int,
        pageSize: Int,
        from: String?,
        to: String?
    ): PagedResultModel<TransferStockHeadModel> {
        if (readFromRemote && remoteSource != null) {
            return remoteSource.getRecentHistory(search, page, pageSize, from, to)
        }

        // Fetch only Heads for history (Master List)
        val filteredHeads = transferStockDao.selectAllHeads().first()
            .map { it.toModel() }
            .filter { 
                // A blank search keeps every head; otherwise noTrx must contain the text, ignoring
                // case.
                val matchesSearch = search.isBlank() || it.noTrx.contains(search, ignoreCase = true)
                // Dates are compared as strings, and a missing tanggal counts as an empty string,
                // which fails any from bound but always passes a to bound.
                val matchesFrom = from == null || (it.tanggal ?: "") >= from
                val matchesTo = to == null || (it.tanggal ?: "") <= to
                matchesSearch && matchesFrom && matchesTo
            }
            .sortedByDescending { it.tanggal }

        val total = filteredHeads.size
        // Ceiling division: 23 heads with pageSize 10 give 3 pages, and a pageSize of 0 reports 1
        // page with no items.
        val totalPages = if (pageSize > 0) ((total + pageSize - 1) / pageSize) else 1
        // Pages start at 1: page 3 of size 10 skips 20 heads and returns the last 3, and a page
        // below 1 makes drop throw for a negative count.
        val paged = filteredHeads.drop((page - 1) * pageSize).take(pageSize)

        return PagedResultModel(
            totalCount = total,
            pageSize = pageSize,
            page = page,
            totalPages = totalPages,
            items = paged
        )
    }

    override suspend fun getAfter(version: Long): List<TransferStockHeadModel> {
        // Only heads are returned, without their detail lines.
        return transferStockDao.selectAfterWithCutoff(version, 0L).map { it.toModel() }
    }

    override suspend fun downloadDelta() {
        if (remoteSource == null) return
        // An empty table has no maximum row version, so the download starts from 0 and asks for
        // everything.
        val currentMax = transferStockDao.getMaxRowVersion() ?: 0L
        val remoteData = remoteSource.getAfter(currentMax)

        if (remoteData.isNotEmpty()) {
            // getAfter returns heads only, so they are saved with empty details
            saveTransactionBatch(remoteData.map { TransferStockTransactionDto(it, emptyList()) })
            // The count is the number of heads received.
            SyncTracker.addRetrieved("TransferStock", remoteData.size)
        }
    }
}
