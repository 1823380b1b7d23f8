package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import snr.keikopos.models.SupplierModel

/**
 * Repository for suppliers, with paging, soft delete and delta sync with a server copy.
 */
interface SupplierRepository {
    fun getSupplierFlow(): Flow<List<SupplierModel>>
    suspend fun getSupplierList(): List<SupplierModel>
    /**
     * Paging here is by limit and offset as Longs, unlike the 1-based page numbers of the
     * transaction repositories.
     */
    suspend fun getSupplierPaged(limit: Long, offset: Long): List<SupplierModel>
    suspend fun getFilteredSupplierPaged(query: String, limit: Long, offset: Long): List<SupplierModel>
    suspend fun getFilteredCount(query: String): Long
    suspend fun getSupplierByKode(kode: String): SupplierModel?
    suspend fun saveSupplier(supplier: SupplierModel)
    suspend fun saveSupplierBatch(list: List<SupplierModel>)
    suspend fun deleteSupplier(id: String)
    /** Rows whose version is above [version], for delta sync. */
    suspend fun getSupplierAfter(version: Long): List<SupplierModel>
    /**
     * Takes another SupplierRepository as its counterpart, so one interface describes both copies.
     */
    suspend fun syncWithServer(remoteSource: SupplierRepository): Long
    suspend fun downloadDelta()
    suspend fun forceDownloadAll()
    suspend fun uploadUnsynced()
}
