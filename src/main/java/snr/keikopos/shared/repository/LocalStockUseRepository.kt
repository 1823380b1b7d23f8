/*
 * Keeps stock-use transactions in the local DAO first and mirrors every write to an optional
 * remote repository. Reads go to the remote only when readFromRemote is on and a remote source
 * exists; otherwise they map local rows to models. Each write stores details before the head
 * through upsertStockUseHeadWithTriggers, then calls the remote, and marks the head synced with
 * updateSyncStatus(id, 1, null) only after the remote call returns. Remote and status errors are
 * swallowed, so a head left unsynced is resent later by uploadUnsynced in batches.
 * getRecentHistory filters, sorts and pages the local heads in memory.
 */
package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import snr.keikopos.db.dao.StockUseDao
import snr.keikopos.db.dao.upsertStockUseHeadWithTriggers
import snr.keikopos.models.PagedResultModel
import snr.keikopos.models.StockUseHeadModel
import snr.keikopos.models.StockUseModel
import snr.keikopos.models.StockUseTransactionDto
import snr.keikopos.models.toEntity
import snr.keikopos.models.toModel

/**
 * remoteSource is optional, so every remote branch checks it for null; readFromRemote can also be
 * changed at runtime through setReadFromRemote.
 */
class LocalStockUseRepository(
    private val stockUseDao: StockUseDao,
    private val remoteSource: StockUseRepository? = null,
    internal var readFromRemote: Boolean = false
) : StockUseRepository {

    fun setReadFromRemote(enable: Boolean) {
        readFromRemote = enable
    }

    override fun getHeadFlow(): Flow<List<StockUseHeadModel>> {
        // Both the flag and a non-null remote are needed, so with the flag on but no remote the
        // local flow is still returned.
        return if (readFromRemote && remoteSource != null) {
             remoteSource.getHeadFlow()
        } else {
             stockUseDao.selectAllHeads().map { it.map { h -> h.toModel() } }
        }
    }


    override suspend fun getDetails(noTrx: String): List<StockUseModel> {
        return if (readFromRemote && remoteSource != null) {
            remoteSource.getDetails(noTrx)
        } else {
            stockUseDao.selectDetailsByNoTrx(noTrx).map { it.toModel() }
        }
    }

    override suspend fun saveTransaction(head: StockUseHeadModel, details: List<StockUseModel>) {
        // The local write always comes first and never depends on the remote, so the transaction
        // survives offline.
        // Lines first: the head trigger reads them to set Stock.used.
        stockUseDao.upsertDetails(details.map { it.toEntity() })
        // The head goes in the insert list and the delete list stays empty, which the trigger
        // helper treats as an upsert.
        upsertStockUseHeadWithTriggers(listOf(head.toEntity()), emptyList(), stockUseDao)
        
        // Remote save with error isolation
        if (remoteSource != null) {
            // The inner try keeps a failed status update from reaching the outer catch. In that
            // case the remote already holds the data, but the head stays unsynced and
            // uploadUnsynced sends it again.
            try {
                remoteSource.saveTransaction(head, details)
                try {
                    stockUseDao.updateSyncStatus(head.id, 1, null)
                } catch (e: Exception) {}
            } catch (e: Exception) {
                // Ignore remote failure
            }
        }
    }

    /**
     * Chunks of 500 only group the loop. Each transaction is still written one at a time, details
     * before head, as in saveTransaction.
     */
    override suspend fun saveTransactionBatch(list: List<StockUseTransactionDto>) {
        // 1. Local save in chunks
        list.chunked(500).forEach { chunk ->
            chunk.forEach { dto ->
                stockUseDao.upsertDetails(dto.details.map { it.toEntity() })
                upsertStockUseHeadWithTriggers(listOf(dto.head.toEntity()), emptyList(), stockUseDao)
            }
        }
        
        // 2. Remote save with error isolation
        if (remoteSource != null) {
            try {
                // The whole list goes in one remote call, and heads are marked synced only after
                // it returns. A failure leaves every head in the list unsynced.
                remoteSource.saveTransactionBatch(list)
                try {
                    list.forEach { dto ->
                        stockUseDao.updateSyncStatus(dto.head.id, 1, null)
                    }
                } catch(e: Exception) {}
            } catch(e: Exception) {
                // Ignore remote batch failure
            }
        }
    }

    override suspend fun deleteTransaction(id: String): Boolean {
        // Returns false only for an unknown id. Otherwise it returns true whatever the remote
        // outcome.
        val entity = stockUseDao.selectHeadById(id) ?: return false
        // Deletion is soft: the head is flagged isDeleted with isSynced 0, so uploadUnsynced can
        // still pick it up if the remote call below fails. Details are left untouched; the
        // trigger takes their qty out of Stock.used.
        upsertStockUseHeadWithTriggers(emptyList(), listOf(entity.copy(isSynced = 0, isDeleted = 1)), stockUseDao)
        if (remoteSource != null) {
            try {
                remoteSource.deleteTransaction(id)
                try {
                    stockUseDao.updateSyncStatus(id, 1, null)
                } catch(e: Exception) {}
            } catch (e: Exception) {
                // Remote fail
            }
        }
        return true
    }

    override suspend fun undeleteTransaction(id: String): Boolean {
        val entity = stockUseDao.selectHeadById(id) ?: return false
        // Undelete writes the head through the insert list with isDeleted 0 and isSynced 0. This
        // is the reverse of the delete path, and the head stays pending until the remote confirms.
        upsertStockUseHeadWithTriggers(listOf(entity.copy(isSynced = 0, isDeleted = 0)), emptyList(), stockUseDao)
        if (remoteSource != null) {
            try {
                remoteSource.undeleteTransaction(id)
                try {
                    stockUseDao.updateSyncStatus(id, 1, null)
                } catch(e: Exception) {}
            } catch (e: Exception) {
                // Remote failure
            }
        }
        return true
    }


    override suspend fun uploadUnsynced() {
        if (remoteSource == null) return
        val unsynced = stockUseDao.selectUnsynced()
        if (unsynced.isEmpty()) return

        var successCount = 0
        // Chunks of 10 are sent independently, and a failing chunk is logged and skipped while
        // later chunks still run. For example, with 25 unsynced heads and a failing second chunk,
        // successCount ends at 15.
        unsynced.chunked(10).forEach { chunk ->
            try {
                val dtos = chunk.map { head ->
                    val details = stockUseDao.selectDetailsByNoTrx(head.noTrx)
                    StockUseTransactionDto(
                        head = head.toModel(),
                        details = details.map { it.toModel() }
                    )
                }
                remoteSource.saveTransactionBatch(dtos)
                // If a status update throws here, the catch also skips counting this chunk, even
                // though the remote already saved it.
                chunk.forEach { stockUseDao.updateSyncStatus(it.id, 1, null) }
                successCount += chunk.size
            } catch (e: Exception) {
                println("Batch Sync StockUse failed: ${e.message}")
            }
        }
        if (successCount > 0) {
            SyncTracker.addUploaded("StockUse", successCount)
        }
    }

    override suspend fun getRecentHistory(
        search: String,
        page: Int,
        pageSize: Int,
        from: String?,
        to: String?
    ): PagedResultModel<StockUseHeadModel> {
        if (readFromRemote && remoteSource != null) {
            return remoteSource.getRecentHistory(search, page, pageSize, from, to)
        }

        // Takes only the first emission of the flow, so the result is a snapshot rather than a
        // live view.
        val raw = stockUseDao.selectAllHeads().first()
        
        val filtered = raw.map { it.toModel() }
            .filter { s ->
                var ok = true
                if (search.isNotBlank()) {
                    ok = s.noTrx.contains(search, ignoreCase = true)
                }
                if (ok && from != null) {
                    // Dates are compared as strings, so from and to must use the same sortable
                    // format as tanggal.
                    ok = (s.tanggal ?: "") >= from
                }
                if (ok && to != null) {
                    ok = (s.tanggal ?: "") <= to
                }
                ok
            }
            .sortedByDescending { it.tanggal }

        val totalCount = filtered.size
        // Ceiling division: 23 items with pageSize 10 gives (23+9)/10 = 3 pages. When pageSize is
        // 0 or less the count falls back to 1.
        val totalPages = if (pageSize > 0) (totalCount + pageSize - 1) / pageSize else 1
        // Pages are 1-based: page 3 with pageSize 10 skips 20 and returns the remaining 3 of 23.
        val skip = (page - 1) * pageSize
        val items = filtered.drop(skip).take(pageSize)

        return PagedResultModel(
            totalCount = totalCount,
            pageSize = pageSize,
            page = page,
            totalPages = totalPages,
            items = items
        )
    }
}
