package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import snr.keikopos.db.dao.CustomerDao
import snr.keikopos.db.dao.JualDao
import snr.keikopos.db.dao.JualVoidDao
import snr.keikopos.db.dao.StockDao
import snr.keikopos.db.dao.upsertJualDetailsWithTriggers
import snr.keikopos.db.entities.JualVoidEntity
import snr.keikopos.models.JualDetailModel
import snr.keikopos.models.JualHeadModel
import snr.keikopos.models.JualTransactionDto
import snr.keikopos.models.PagedResultModel
import snr.keikopos.models.PendingLoadResponse
import snr.keikopos.models.toEntity
import snr.keikopos.models.toModel
import snr.keikopos.util.DateTimeUtils

class LocalJualRepository(
    private val jualDao: JualDao,
    private val customerDao: CustomerDao,
    private val stockDao: StockDao,
    private val jualVoidDao: JualVoidDao,
    private val remoteSource: JualRepository? = null,
    internal var readFromRemote: Boolean = false
) : JualRepository {

    fun setReadFromRemote(enable: Boolean) {
        readFromRemote = enable
    }

    override fun getJualHeadFlow(): Flow<List<JualHeadModel>> {
        // Both readFromRemote and a remote source are required; otherwise reads stay local.
        if (readFromRemote && remoteSource != null) {
            return remoteSource.getJualHeadFlow()
        }
        return jualDao.selectAllHeads().map { list ->
            list.map { it.toModel() }
        }
    }

    override suspend fun getJualDetails(noTrx: String?): List<JualDetailModel> {
        if (readFromRemote && remoteSource != null) {
            return remoteSource.getJualDetails(noTrx)
        }
        val entities = if (noTrx != null) jualDao.selectDetailsByNoTrx(noTrx) else jualDao.selectAllDetails()
        return entities.map { it.toModel() }
    }

    override suspend fun saveTransaction(head: JualHeadModel, details: List<JualDetailModel>) {
        jualDao.upsertHead(head.toEntity())
        val detailEntities = details.map { it.toEntity() }
        upsertJualDetailsWithTriggers(
            details = detailEntities,
            deletedDetails = emptyList(), // no details are removed when saving a transaction
            jualDao = jualDao,
            stockDao = stockDao
        )
        
        // Update Customer Balances
        head.customer?.let { custId ->
            val customerEntity = customerDao.selectById(custId)
            if (customerEntity != null) {
                var kurangBayar = customerEntity.kurangBayar ?: 0.0
                var saldo = customerEntity.saldo ?: 0.0
                var point = customerEntity.point ?: 0.0
                
                // Add earned points, outstanding remainder and subtract redeemed points
                point += head.pointGet ?: 0.0
                
                // Only a positive remainder is added, so overpayment or a null sisa leaves
                // kurangBayar and saldo unchanged.
                if ((head.sisa ?: 0.0) > 0) {
                    kurangBayar += (head.sisa ?: 0.0)
                    saldo += (head.sisa ?: 0.0)
                }
                
                if ((head.pointPay ?: 0.0) > 0) {
                    point -= (head.pointPay ?: 0.0)
                }
                
                customerDao.upsert(customerEntity.copy(
                    kurangBayar = kurangBayar,
                    saldo = saldo,
                    point = point
                ))
            }
        }

        // Immediate sync if remote source available
        if (remoteSource != null) {
            // A remote failure leaves the row unsynced for uploadUnsynced to retry; the local save
            // above is not undone.
            try {
                remoteSource.saveTransaction(head, details)
                // Mark as synced
                jualDao.updateSyncStatus(head.id, 1, null)
            } catch (e: Exception) {
                println("Immediate sync failed: ${e.message}")
            }
        }
    }

    override suspend fun saveTransactionBatch(list: List<JualTransactionDto>) {
        val headsWithMeta = list.map { dto ->
            val entity = dto.head.toEntity()
            // Rows from this batch already exist on the server, so they are stored as synced;
            // serverId falls back to the local id when the server gave none.
            entity.copy(
                isSynced = 1,
                serverId = dto.head.serverId ?: dto.head.id
            )
        }
        val detailsWithMeta = list.flatMap { dto ->
            dto.details.map { it.toEntity().copy(isSynced = 1) }
        }
        
        // Heads are written before details in two separate calls; a failure between them leaves
        // heads without details.
        jualDao.upsertHeadsBatch(headsWithMeta)
        jualDao.upsertDetailsBatch(detailsWithMeta)
    }

    override suspend fun deleteTransaction(id: String, reason: String) {
        // Local delete (Void); a sale already voided is left as it is, so nothing is reversed twice.
        val headEntity = jualDao.selectHeadByNoTrx(id)?.takeIf { it.isDeleted != 1 } ?: return
        // The head is kept with isDeleted = 1 and isSynced = 0 so the void reaches the server on
        // the next upload.
        jualDao.upsertHead(headEntity.copy(isDeleted = 1, isSynced = 0))
        
        // Details are read after the head update but before the triggers run, so the full line
        // list is reversed and counted in totalItem.
        val details = jualDao.selectDetailsByNoTrx(id)
        // Reverse the removed details through the detail triggers
        upsertJualDetailsWithTriggers(
            details = emptyList(),
            deletedDetails = details,
            jualDao = jualDao,
            stockDao = stockDao
        )
        
        // Update Customer Balance (Reverse); a pending sale (isDeleted = 2) never changed it
        headEntity.customer?.takeIf { headEntity.isDeleted == 0 }?.let { custId ->
            val customerEntity = customerDao.selectById(custId)
            if (customerEntity != null) {
                // Mirrors saveTransaction: subtracts the remainder from both balances, takes back
                // earned points and returns redeemed points. As saving, only a positive sisa counts.
                val sisa = (headEntity.sisa ?: 0.0).coerceAtLeast(0.0)
                customerDao.upsert(customerEntity.copy(
                    kurangBayar = (customerEntity.kurangBayar ?: 0.0) - sisa,
                    saldo = (customerEntity.saldo ?: 0.0) - sisa,
                    point = (customerEntity.point ?: 0.0) - (headEntity.pointGet ?: 0.0) + (headEntity.pointPay ?: 0.0)
                ))
            }
        }

        // The void id is derived from the transaction id, so a transaction voided, undeleted and
        // voided again keeps one entry instead of adding another.
        val voidEntry = JualVoidEntity(
            id = "JV-$id",
            voidType = "VOID",
            noTrx = headEntity.noTrx,
            tanggalJual = headEntity.tanggal,
            total = headEntity.total,
            totalItem = details.size,
            tunai = headEntity.tunai,
            nonTunai = headEntity.nonTunai,
            discAkhir = headEntity.discAkhir,
            charge = headEntity.charge,
            customer = headEntity.customer,
            namaCustomer = headEntity.namaCustomer,
            userIdJual = headEntity.userId,
            userIdVoid = headEntity.userId,
            voidReason = reason,
            voidAt = DateTimeUtils.getCurrentDateTimeString()
        )
        jualVoidDao.upsert(voidEntry)
    }

    override suspend fun uploadUnsynced() {
        if (remoteSource == null) return
        
        val unsyncedJuals = jualDao.selectUnsynced()
        if (unsyncedJuals.isEmpty()) return

        var successCount = 0
        // Batch processing (10 items at a time)
        unsyncedJuals.chunked(10).forEach { batch ->
            try {
                // Full payload per transaction: head plus its details
                val dtoList = batch.map { headEntity ->
                    val headModel = headEntity.toModel()
                    val details = jualDao.selectDetailsByNoTrx(headEntity.noTrx).map { it.toModel() }
                    JualTransactionDto(headModel, details)
                }
                
                remoteSource.saveTransactionBatch(dtoList)
                
                // If batch succeeded, mark all as synced
                batch.forEach { headEntity ->
                    jualDao.updateSyncStatus(headEntity.id, 1, null)
                }
                successCount += batch.size
            } catch (e: Exception) {
                println("Batch Sync Jual failed: ${e.message}")
                // Left unsynced so a later sync cycle retries it
            }
        }
        // Counts only heads from successful chunks.
        if (successCount > 0) {
            SyncTracker.addUploaded("Jual", successCount)
        }
    }

    override suspend fun getRecentSales(page: Int, pageSize: Int, search: String, from: String?, to: String?): PagedResultModel<JualHeadModel> {
        if (readFromRemote && remoteSource != null) {
            return remoteSource.getRecentSales(page, pageSize, search, from, to)
        }
        val all = jualDao.selectAllHeads().first().map { it.toModel() }
        val filtered = all.filter { head ->
            val dateStr = head.tanggal ?: ""
            // Dates are compared as strings, so the bounds only work if tanggal and from/to share
            // one sortable format. A null tanggal becomes empty and fails any non-null `from`.
            val dateMatch = (from == null || dateStr >= from) && (to == null || dateStr <= to)
            val searchMatch = search.isBlank() || 
                head.noTrx.contains(search, ignoreCase = true) ||
                (head.namaCustomer?.contains(search, ignoreCase = true) == true)
            dateMatch && searchMatch
        }
        val total = filtered.size
        // Row offset of the one-based page. Example: page 3, pageSize 20 skips 40 rows.
        val offset = (page - 1) * pageSize
        val paged = filtered.drop(offset).take(pageSize)
        // Ceiling division: 41 rows at pageSize 20 gives 3 pages. A pageSize of zero or less
        // reports one page rather than dividing by zero.
        val totalPages = if (pageSize > 0) (total + pageSize - 1) / pageSize else 1
        return PagedResultModel(total, pageSize, page, totalPages, paged)
    }

    override suspend fun getPendingSales(search: String?): List<JualHeadModel> {
        // Return pending from local (isDeleted = 2)
        val localPending = jualDao.selectPendingHeadsList(search ?: "")
            .map { it.toModel() }
        
        // Local pending rows come first, so on a duplicate id distinctBy keeps the local copy. A
        // remote failure returns the local list alone.
        if (readFromRemote && remoteSource != null) {
            // Merge with remote pending
            try {
                val remotePending = remoteSource.getPendingSales(search)
                return (localPending + remotePending).distinctBy { it.id }
            } catch (e: Exception) {
                // Fall back to the local pending list
            }
        }
        return localPending
    }

    override suspend fun getPendingLoad(id: String): PendingLoadResponse? {
        // Search local with isDeleted = 2
        val head = jualDao.selectHeadById(id)
        // Only a head with isDeleted = 2 counts as pending here; a saved or voided head with that
        // id falls through to the remote lookup.
        if (head != null && head.isDeleted == 2) {
            val details = jualDao.selectPendingDetailsByNoTrx(head.noTrx)
            return PendingLoadResponse(head.toModel(), details.map { it.toModel() })
        }
        
        if (readFromRemote && remoteSource != null) {
            return remoteSource.getPendingLoad(id)
        }
        return null
    }

    override suspend fun savePendingTransaction(head: JualHeadModel, details: List<JualDetailModel>) {
        // Save locally with isDeleted = 2
        val headEntity = head.toEntity().copy(isDeleted = 2)
        jualDao.upsertHead(headEntity)
        
        val detailEntities = details.map { it.toEntity().copy(isDeleted = 2) }
        jualDao.upsertDetails(detailEntities)
        
        // Try immediate save to remote if possible
        remoteSource?.let {
            try {
                it.savePendingTransaction(head, details)
            } catch (e: Exception) {
                println("Save Pending to Remote failed: ${e.message}")
            }
        }
    }

    override suspend fun undeleteTransaction(noTrx: String) {
        // Locally set isDeleted = 0
        val head = jualDao.selectHeadByNoTrx(noTrx) ?: return
        // Resets isSynced first so the undelete is retried by a later upload if the remote call
        // below fails.
        jualDao.upsertHead(head.copy(isDeleted = 0, isSynced = 0))
        // A voided sale gets back what the void reversed: its lines with their stock, and the
        // customer's remainder and points.
        if (head.isDeleted == 1) {
            val lines = jualDao.selectDeletedDetailsByNoTrx(noTrx).map { it.copy(isDeleted = 0, isSynced = 0) }
            upsertJualDetailsWithTriggers(lines, emptyList(), jualDao, stockDao)
            head.customer?.let { customerDao.selectById(it) }?.let { c ->
                val sisa = (head.sisa ?: 0.0).coerceAtLeast(0.0)
                customerDao.upsert(c.copy(kurangBayar = (c.kurangBayar ?: 0.0) + sisa, saldo = (c.saldo ?: 0.0) + sisa,
                    point = (c.point ?: 0.0) + (head.pointGet ?: 0.0) - (head.pointPay ?: 0.0)))
            }
        }
        
        remoteSource?.let {
            try {
                it.undeleteTransaction(noTrx)
                jualDao.updateSyncStatus(head.id, 1, null)
            } catch (e: Exception) {
                // Stays unsynced on remote failure
            }
        }
    }

    override suspend fun getAfter(version: Long): List<JualHeadModel> {
        // The second argument is a fixed cutoff of 0.
        return jualDao.selectAfterWithCutoff(version, 0L).map { it.toModel() }
    }

    override suspend fun downloadDelta() {
        if (remoteSource == null) return
        
        // Zero on an empty table pulls every head the remote reports after version 0.
        val lastVersion = jualDao.getMaxRowVersion() ?: 0L
        
        // Download Heads changed after last version
        val headsChanged = remoteSource.getAfter(lastVersion)
        if (headsChanged.isEmpty()) return
        
        // Fetch details for all changed heads in one batch
        val headNoTrx = headsChanged.map { it.noTrx }
        // Details come in one batch only from RemoteJualRepository; any other remote source is
        // asked per transaction. A failure stores nothing, so the next download fetches the heads
        // again.
        val detailsMap = try {
            (remoteSource as? RemoteJualRepository)?.getJualDetailsBatch(headNoTrx)
                ?: headNoTrx.associateWith { remoteSource.getJualDetails(it) }
        } catch (e: Exception) {
            return
        }
        
        val dtoList = headsChanged.map { head ->
            JualTransactionDto(head, detailsMap[head.noTrx] ?: emptyList())
        }
        
        // Save via batch helper
        saveTransactionBatch(dtoList)
        // Counts heads only, not detail rows.
        SyncTracker.addRetrieved("Jual", headsChanged.size)
    }
}
