/*
 * Keeps stock opname records in a local database and, when a remote source is supplied, can read
 * from it and sync in both directions. Every write goes through upsertStockOpnamesWithTriggers.
 * Single-record writes then recalculate the matching stock row, whose key is the item code joined
 * with the location. The readFromRemote flag can change at runtime and decides whether getAllFlow
 * and getPagedHistory go to the remote source. uploadUnsynced pushes unsynced rows in batches, and
 * downloadDelta stores rows newer than the local maximum row version through saveTransactionBatch.
 */
package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import snr.keikopos.db.dao.StockDao
import snr.keikopos.db.dao.StockOpnameDao
import snr.keikopos.db.dao.recalcStockAndPersist
import snr.keikopos.db.dao.upsertStockOpnamesWithTriggers
import snr.keikopos.models.PagedResultModel
import snr.keikopos.models.StockOpnameModel
import snr.keikopos.models.toEntity
import snr.keikopos.models.toModel

class LocalStockOpnameRepository(
    private val stockOpnameDao: StockOpnameDao,
    private val stockDao: StockDao,
    private val remoteSource: StockOpnameRepository? = null,
    internal var readFromRemote: Boolean = false
) : StockOpnameRepository {

    fun setReadFromRemote(enable: Boolean) {
        readFromRemote = enable
    }

    // --- Queries (Auto switch Local/Remote) ---
    override fun getAllFlow(): Flow<List<StockOpnameModel>> =
        if (readFromRemote && remoteSource != null) remoteSource.getAllFlow()
        else stockOpnameDao.selectAll().map { list -> list.map { it.toModel() } }

    override suspend fun saveTransaction(model: StockOpnameModel) {
        upsertStockOpnamesWithTriggers(listOf(model.toEntity()), emptyList(), stockOpnameDao, stockDao)
        
        // Recalculate stock for this item
        val kodeBarang = model.kodeBarang ?: ""
        val lokasi = model.lokasi ?: ""
        // The stock key is plain concatenation, so kodeBarang "A1" with lokasi "G" gives "A1G",
        // and a null field contributes an empty string.
        val key = kodeBarang + lokasi
        // The stock is recalculated only when a stock row with that key already exists; no stock
        // row is created here.
        stockDao.selectById(key)?.let { stockRow ->
            recalcStockAndPersist(listOf(stockRow), stockDao)
        }
    }
    
    override suspend fun saveTransactionBatch(models: List<StockOpnameModel>) {
        // Upsert in chunks, then mark every item as synced
        val entities = models.map { 
            // Each incoming row is stored as synced, with the model's boolean isDeleted mapped to
            // 1 or 0.
            it.toEntity().copy(
                isDeleted = if (it.isDeleted) 1 else 0,
                isSynced = 1
            )
        }
        // The upsert goes in chunks of at most 500 entities per call.
        entities.chunked(500).forEach {
            upsertStockOpnamesWithTriggers(it, emptyList(), stockOpnameDao, stockDao)
        }
        models.forEach { stockOpnameDao.updateSyncStatus(it.id, 1, null) }
    }

    override suspend fun deleteTransaction(id: String): Boolean {
        val existing = stockOpnameDao.selectById(id) ?: return false
        // Soft delete trigger
        upsertStockOpnamesWithTriggers(emptyList(), listOf(existing.copy(isDeleted = 1, isSynced = 0)), stockOpnameDao, stockDao)
        
        stockOpnameDao.upsert(existing.copy(isDeleted = 1, isSynced = 0))
        
        // Recalc
        val key = existing.kodeBarang + existing.lokasi
        stockDao.selectById(key)?.let { stockRow ->
            recalcStockAndPersist(listOf(stockRow), stockDao)
        }
        return true
    }

    override suspend fun undeleteTransaction(id: String): Boolean {
        val existing = stockOpnameDao.selectById(id) ?: return false
        upsertStockOpnamesWithTriggers(listOf(existing.copy(isDeleted = 0, isSynced = 0)), emptyList(), stockOpnameDao, stockDao)
        
        val key = existing.kodeBarang + existing.lokasi
        stockDao.selectById(key)?.let { stockRow ->
            recalcStockAndPersist(listOf(stockRow), stockDao)
        }
        return true
    }

    // --- Sync ---
    override suspend fun uploadUnsynced() {
        val remote = remoteSource ?: return
        val dirty = stockOpnameDao.selectUnsynced()
        if (dirty.isEmpty()) return
        
        var count = 0
        // Batch size 10
        for (batch in dirty.chunked(10)) {
            try {
                remote.saveTransactionBatch(batch.map { it.toModel() })
                batch.forEach { stockOpnameDao.updateSyncStatus(it.id, 1, null) }
                count += batch.size
            } catch (e: Exception) {
                println("Batch Sync StockOpname failed: ${e.message}")
            }
        }
        // Only rows from batches that succeeded are counted.
        if (count > 0) SyncTracker.addUploaded("StockOpname", count)
    }

    override suspend fun getPagedHistory(
        search: String, page: Int, pageSize: Int, from: String?, to: String?
    ): PagedResultModel<StockOpnameModel> {
        if (readFromRemote && remoteSource != null) {
            return remoteSource.getPagedHistory(search, page, pageSize, from, to)
        }
        // The page number is 1-based, so page 3 with pageSize 20 skips 40 rows.
        val offset = ((page - 1) * pageSize).toLong()
        val items = stockOpnameDao.selectPaged(
            search.ifBlank { "" },
            from?.ifBlank { null },
            to?.ifBlank { null },
            pageSize.toLong(),
            offset
        ).map { it.toModel() }
        val totalCount = stockOpnameDao.countFiltered(
            search.ifBlank { "" }, 
            from?.ifBlank { null }, 
            to?.ifBlank { null }
        ).toLong()
        // This is ceiling division, so 45 rows with pageSize 20 give 3 pages. A pageSize of 0 or
        // less reports 1 page.
        val totalPages = if (pageSize > 0) ((totalCount + pageSize - 1) / pageSize).toInt() else 1
        return PagedResultModel(totalCount.toInt(), pageSize, page, totalPages, items)
    }

    override suspend fun getAfter(version: Long): List<StockOpnameModel> {
        return stockOpnameDao.selectAfterWithCutoff(version, 0L).map { it.toModel() }
    }
    
    override suspend fun downloadDelta() {
        val remote = remoteSource ?: return
        // With no local rows, the version starts at 0, so the remote returns everything after
        // version 0.
        val lastVer = stockOpnameDao.getMaxRowVersion() ?: 0L
        val delta = remote.getAfter(lastVer)
        if (delta.isNotEmpty()) {
            saveTransactionBatch(delta)
            SyncTracker.addRetrieved("StockOpname", delta.size)
        }
    }
}
