/*
 * Stores purchase transactions in the local database through the DAOs and, when a remote source is
 * given, mirrors writes to it and syncs in both directions. Reads go to the remote only while
 * readFromRemote is set and a remote exists; otherwise local entities are mapped to models. Writes
 * update the head, pass the detail lines with the stock DAO to upsertBeliDetailsWithTriggers, and
 * move the supplier's kurangBayar and saldo by the head's sisa. A successful remote call,
 * uploadUnsynced or downloadDelta marks heads synced, and downloadDelta pulls only heads newer
 * than the highest local row version.
 */
package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import snr.keikopos.db.dao.BarangDao
import snr.keikopos.db.dao.BarangMultiPriceDao
import snr.keikopos.db.dao.BeliDao
import snr.keikopos.db.dao.StockDao
import snr.keikopos.db.dao.SupplierDao
import snr.keikopos.db.dao.upsertBeliDetailsWithTriggers
import snr.keikopos.models.BarangModel
import snr.keikopos.models.BarangMultiPriceModel
import snr.keikopos.models.BeliDetailModel
import snr.keikopos.models.BeliHeadModel
import snr.keikopos.models.BeliTransactionDto
import snr.keikopos.models.PagedResultModel
import snr.keikopos.models.toEntity
import snr.keikopos.models.toModel

/**
 * With remoteSource left null the repository is purely local: reads ignore readFromRemote and
 * every sync method returns at once.
 */
class LocalBeliRepository(
    private val beliDao: BeliDao,
    private val supplierDao: SupplierDao,
    private val stockDao: StockDao,
    private val barangDao: BarangDao,
    private val multiPriceDao: BarangMultiPriceDao,
    private val remoteSource: BeliRepository? = null,
    internal var readFromRemote: Boolean = false
) : BeliRepository {

    /**
     * Only switches where reads come from; writes still go to the local database first.
     */
    fun setReadFromRemote(enable: Boolean) {
        readFromRemote = enable
    }

    override suspend fun getBeliDetails(noTrx: String?): List<BeliDetailModel> {
        return if (readFromRemote && remoteSource != null) {
            remoteSource.getBeliDetails(noTrx)
        } else {
            // A null noTrx returns the details of every transaction, not an empty list.
            val details = if (noTrx != null) beliDao.selectDetailsByNoTrx(noTrx) else beliDao.selectAllDetails()
            details.map { it.toModel() }
        }
    }

    override fun getBeliHeadFlow(): Flow<List<BeliHeadModel>> {
        return if (readFromRemote && remoteSource != null) {
            remoteSource.getBeliHeadFlow()
        } else {
            beliDao.selectAllHeads().map { entities -> entities.map { it.toModel() } }
        }
    }


    override suspend fun saveTransaction(
        head: BeliHeadModel,
        details: List<BeliDetailModel>,
        barangUpdates: List<BarangModel>?,
        barangMultiPriceUpdates: List<BarangMultiPriceModel>?
    ) {
        beliDao.upsertHead(head.toEntity())
        val detailEntities = details.map { it.toEntity() }

        upsertBeliDetailsWithTriggers(
            details = detailEntities,
            oldDetails = emptyList(),
            beliDao = beliDao,
            stockDao = stockDao
        )

        val supplierId = head.supplier
        val sisa = head.sisa ?: 0.0
        // Only a positive remainder raises the supplier's debt, and a missing supplier row is
        // skipped silently; for example sisa 50000 with kurangBayar null and saldo 120000 gives
        // kurangBayar 50000 and saldo 170000.
        if (supplierId != null && sisa > 0) {
            val supplier = supplierDao.selectById(supplierId)
            if (supplier != null) {
                supplierDao.upsert(supplier.copy(
                    kurangBayar = (supplier.kurangBayar ?: 0.0) + (head.sisa ?: 0.0),
                    saldo = (supplier.saldo ?: 0.0) + (head.sisa ?: 0.0)
                ))
            }
        }

        // Null update lists are skipped.
        barangUpdates?.forEach { barangDao.upsert(it.toEntity()) }
        barangMultiPriceUpdates?.forEach { multiPriceDao.upsert(it.toEntity()) }

        // The local write is already committed, so a remote failure only returns early and leaves
        // the sync status unchanged for uploadUnsynced to retry later.
        if (remoteSource != null) {
            try {
                remoteSource.saveTransaction(head, details, barangUpdates, barangMultiPriceUpdates)
            } catch (e: Exception) {
                return
            }

            try {
                // Remote accepted the transaction; mark it synced locally
                beliDao.updateSyncStatus(head.id, 1, null)
            } catch (e: Exception) {
                // The local record simply stays unsynced
            }
        }
    }

    override suspend fun saveTransactionBatch(list: List<BeliTransactionDto>) {
        // Entries are stored with isSynced 1, and unlike saveTransaction no stock helper or
        // supplier balance change runs here.
        val heads = list.map { it.head.toEntity().copy(isSynced = 1) }
        val details = list.flatMap { it.details.map { d -> d.toEntity().copy(isSynced = 1) } }
        beliDao.upsertHeadsBatch(heads)
        beliDao.upsertDetailsBatch(details)
    }

    override suspend fun deleteTransaction(id: String) {
        // A purchase already deleted is left as it is, so its supplier balance is not reversed twice.
        val head = beliDao.selectHeadByNoTrx(id)?.takeIf { it.isDeleted != 1 } ?: return
        // Soft delete: the head stays in the table and is marked unsynced so the deletion can be
        // uploaded.
        beliDao.upsertHead(head.copy(isDeleted = 1, isSynced = 0))

        val existingDetails = beliDao.selectDetailsByNoTrx(id)
        // The existing lines go in as oldDetails with no new details.
        upsertBeliDetailsWithTriggers(
            details = emptyList(),
            oldDetails = existingDetails,
            beliDao = beliDao,
            stockDao = stockDao
        )

        // Without a supplier the stock reversal still stands and only the balance step is skipped.
        // As in saveTransaction, only a positive sisa counts.
        val supplierId = head.supplier ?: return
        // A negative sisa is clamped to 0, so it changes nothing; sisa 50000 lowers kurangBayar
        // from 80000 to 30000.
        val sisa = (head.sisa ?: 0.0).coerceAtLeast(0.0)
        val supplier = supplierDao.selectById(supplierId)
        if (supplier != null) {
            supplierDao.upsert(supplier.copy(
                kurangBayar = (supplier.kurangBayar ?: 0.0) - sisa,
                saldo = (supplier.saldo ?: 0.0) - sisa
            ))
        }
    }

    override suspend fun uploadUnsynced() {
        if (remoteSource == null) return
        
        // Push Beli
        val unsynced = beliDao.selectUnsynced()
        if (unsynced.isNotEmpty()) {
            var successCount = 0
            // Heads go up in groups of 10; a failed group is logged and skipped while later groups
            // still run. With 25 heads the groups are 10, 10 and 5, and if the second fails
            // successCount ends at 15.
            unsynced.chunked(10).forEach { batch ->
                try {
                    val dtos = batch.map { head ->
                        BeliTransactionDto(head.toModel(), beliDao.selectDetailsByNoTrx(head.noTrx).map { it.toModel() })
                    }
                    remoteSource.saveTransactionBatch(dtos)
                    // Heads are marked synced only after the whole group was accepted.
                    batch.forEach { beliDao.updateSyncStatus(it.id, 1, null) }
                    successCount += batch.size
                } catch (e: Exception) {
                    println("Batch Sync Beli failed: ${e.message}")
                }
            }
            if (successCount > 0) SyncTracker.addUploaded("Beli", successCount)
        }
    }

    override suspend fun getRecentPurchases(page: Int, pageSize: Int, search: String, from: String?, to: String?): PagedResultModel<BeliHeadModel> {
        if (readFromRemote && remoteSource != null) return remoteSource.getRecentPurchases(page, pageSize, search, from, to)
        // Takes the first emission of the heads flow and filters and pages in memory.
        val all = beliDao.selectAllHeads().first().map { it.toModel() }
        val filtered = all.filter { head ->
            val matchesDate = (from == null || (head.tanggal ?: "") >= from) && (to == null || (head.tanggal ?: "") <= to)
            val matchesSearch = search.isBlank() || head.noTrx?.contains(search, ignoreCase = true) == true || head.namaSupplier?.contains(search, ignoreCase = true) == true
            matchesDate && matchesSearch
        }
        // The page count is a ceiling division: 25 matches with pageSize 10 give 3 pages, and page
        // 3 drops 20 and takes 5. With pageSize 0 the count is 1 and the list is empty.
        return PagedResultModel(filtered.size, pageSize, page, if (pageSize > 0) (filtered.size + pageSize - 1) / pageSize else 1, filtered.drop((page - 1) * pageSize).take(pageSize))
    }
    override suspend fun undeleteTransaction(noTrx: String) {
        // A head that was not deleted is still rewritten as unsynced and sent to the remote, but
        // its stock and supplier stay untouched.
        val head = beliDao.selectHeadByNoTrx(noTrx) ?: return
        beliDao.upsertHead(head.copy(isDeleted = 0, isSynced = 0))
        // A deleted purchase gets back what the delete reversed: its lines with their stock, and
        // the supplier's remainder.
        if (head.isDeleted == 1) {
            // Only the detail rows marked deleted are restored; they go in as new lines with no
            // old ones.
            val lines = beliDao.selectDeletedDetailsByNoTrx(noTrx).map { it.copy(isDeleted = 0, isSynced = 0) }
            upsertBeliDetailsWithTriggers(lines, emptyList(), beliDao, stockDao)
            val sisa = head.sisa ?: 0.0
            // The supplier step is skipped when the head has no supplier, sisa is not positive or
            // the supplier row is missing.
            head.supplier?.takeIf { sisa > 0 }?.let { supplierDao.selectById(it) }?.let { s ->
                supplierDao.upsert(s.copy(kurangBayar = (s.kurangBayar ?: 0.0) + sisa, saldo = (s.saldo ?: 0.0) + sisa))
            }
        }
        
        if (remoteSource != null) {
            try {
                remoteSource.undeleteTransaction(noTrx)
            } catch (e: Exception) {
                return // Keep as unsynced if remote fails
            }
            
            try {
                // Remote accepted the change; mark it synced locally
                beliDao.updateSyncStatus(head.id, 1, null)
            } catch (e: Exception) {
                // The local record simply stays unsynced
            }
        }
    }

    override suspend fun getAfter(version: Long): List<BeliHeadModel> {
        // The fixed cutoff 0L is passed with the version.
        return beliDao.selectAfterWithCutoff(version, 0L).map { it.toModel() }
    }

    override suspend fun downloadDelta() {
        if (remoteSource == null) return
        // An empty table starts from version 0, so the first download fetches every head.
        val lastVer = beliDao.getMaxRowVersion() ?: 0L
        
        val heads = remoteSource.getAfter(lastVer)
        if (heads.isEmpty()) return
        
        // Heads without a noTrx get no lookup and are saved with empty details.
        val noTrxList = heads.mapNotNull { it.noTrx }
        // If the lookup fails nothing is saved, so the next download fetches the heads again.
        val detailsMap = try {
            // Only RemoteBeliRepository offers the batch details lookup; another remote is asked
            // per transaction.
            (remoteSource as? RemoteBeliRepository)?.getBeliDetailsBatch(noTrxList)
                ?: noTrxList.associateWith { remoteSource.getBeliDetails(it) }
        } catch (e: Exception) { return }

        val transactions = heads.map { head ->
            BeliTransactionDto(head, detailsMap[head.noTrx] ?: emptyList())
        }
        // Downloaded heads are stored through saveTransactionBatch, so no stock helper or supplier
        // balance change runs for them; the tracker counts every head fetched.
        saveTransactionBatch(transactions)
        SyncTracker.addRetrieved("Beli", heads.size)
    }
}
