/*
 * Keeps customer records in a local database through CustomerDao, converting rows to CustomerModel
 * for reads, while saves and deletes upsert rows locally. An optional remote CustomerRepository
 * drives two-way sync. Downloads fetch only rows whose version is above the highest local row
 * version and store them as already synced. Uploads push the rows the DAO reports as unsynced,
 * then mark them synced. Without a remote, downloadDelta, forceDownloadAll and uploadUnsynced
 * return without doing anything.
 */
package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import snr.keikopos.db.dao.CustomerDao
import snr.keikopos.models.CustomerModel
import snr.keikopos.models.toEntity
import snr.keikopos.models.toModel

class LocalCustomerRepository(
    private val customerDao: CustomerDao,
    private val remoteSource: CustomerRepository? = null
) : CustomerRepository {

    override fun getCustomerFlow(): Flow<List<CustomerModel>> {
        return customerDao.selectAll().map { entities ->
            entities.map { it.toModel() }
        }
    }

    override suspend fun getCustomerList(): List<CustomerModel> {
        return customerDao.selectAllList().map { it.toModel() }
    }

    override suspend fun getCustomerPaged(limit: Long, offset: Long): List<CustomerModel> {
        return customerDao.selectPaged(limit, offset).map { it.toModel() }
    }

    override suspend fun getFilteredCustomerPaged(query: String, limit: Long, offset: Long): List<CustomerModel> {
        return customerDao.selectFilteredPaged(query, limit, offset).map { it.toModel() }
    }

    override suspend fun getFilteredCount(query: String): Long {
        return customerDao.selectFilteredCount(query)
    }

    override suspend fun getCustomerByKode(kode: String): CustomerModel? {
        return customerDao.selectByKode(kode)?.toModel()
    }

    override suspend fun saveCustomer(customer: CustomerModel) {
        val existing = customerDao.selectById(customer.id)
        // A changed opening balance recomputes the closing balance from the stored kurangBayar and
        // bayar, with nulls counted as 0.0. For example, saldoAwal going from 100 to 150 with
        // kurangBayar 40 and bayar 30 gives 150 + 40 - 30 = 160. New customers, and saves with the
        // same opening balance, keep the model's own saldoAkhir.
        if (existing != null && (existing.saldoAwal ?: 0.0) != (customer.saldoAwal ?: 0.0)) {
            // Saldo Awal berubah, hitung ulang Saldo Akhir
            val newSaldoAwal = customer.saldoAwal ?: 0.0
            val newSaldoAkhir = newSaldoAwal + (existing.kurangBayar ?: 0.0) - (existing.bayar ?: 0.0)
            
            val entityToSave = customer.toEntity().copy(saldoAkhir = newSaldoAkhir, updatedAt = System.currentTimeMillis())
            customerDao.upsert(entityToSave)
        } else {
            customerDao.upsert(customer.toEntity())
        }
    }

    override suspend fun saveCustomerBatch(list: List<CustomerModel>) {
        // Rows are upserted one by one with no balance recalculation, unlike saveCustomer.
        list.forEach { customerDao.upsert(it.toEntity()) }
    }

    override suspend fun deleteCustomer(id: String) {
        val entity = customerDao.selectById(id) ?: return
        // Deletion is a soft delete: the row stays with isDeleted = 1 and isSynced = 0 so the
        // deletion is uploaded, and an unknown id does nothing.
        customerDao.upsert(entity.copy(isDeleted = 1, isSynced = 0))
    }

    override suspend fun getCustomerAfter(version: Long): List<CustomerModel> {
        return customerDao.selectAfter(version).map { it.toModel() }
    }

    override suspend fun syncWithServer(remoteSource: CustomerRepository): Long {
        return syncWithServer(remoteSource, null)
    }

    suspend fun syncWithServer(remoteSource: CustomerRepository, forcedVersion: Long?): Long {
        // An explicit version wins, so 0 requests every remote row. Otherwise the local maximum
        // row version is used, or 0 on an empty table.
        val lastVersion = forcedVersion ?: customerDao.getMaxRowVersion() ?: 0L
        
        val delta = remoteSource.getCustomerAfter(lastVersion)
        if (delta.isNotEmpty()) {
            // Downloaded rows are stored with isSynced 1 so they are not queued for upload
            // again.
            val entities = delta.map { it.toEntity().copy(isSynced = 1) }
            customerDao.upsertBatch(entities)
            
            // The result is the local maximum version after the batch, falling back to the
            // starting version if the DAO yields none.
            val newMax = customerDao.getMaxRowVersion() ?: lastVersion
            SyncTracker.addRetrieved("Customer", delta.size)
            return newMax
        }
        
        return lastVersion
    }

    override suspend fun downloadDelta() {
        val remote = remoteSource ?: return
        syncWithServer(remote)
    }

    override suspend fun forceDownloadAll() {
        val remote = remoteSource ?: return
        syncWithServer(remote, 0L)
    }

    override suspend fun uploadUnsynced() {
        val remote = remoteSource ?: return
        val unsynced = customerDao.selectUnsynced()
        if (unsynced.isEmpty()) return

        var successCount = 0
        // Rows go up ten at a time, so 25 rows make batches of 10, 10 and 5. A failed batch is
        // logged and its rows stay unsynced for a later call, while later batches are still tried.
        unsynced.chunked(10).forEach { batch ->
            try {
                remote.saveCustomerBatch(batch.map { it.toModel() })
                batch.forEach { entity ->
                    customerDao.updateSyncStatus(entity.id, 1, null)
                }
                successCount += batch.size
            } catch (e: Exception) {
                println("[LocalCustomerRepository] Batch upload customer failed: ${e.message}")
            }
        }
        if (successCount > 0) {
            SyncTracker.addUploaded("Customer", successCount)
        }
    }
}
