package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import snr.keikopos.models.CustomerModel

/**
 * Repository for customers, with paging, soft delete and delta sync with a server copy.
 */
interface CustomerRepository {
    fun getCustomerFlow(): Flow<List<CustomerModel>>
    suspend fun getCustomerList(): List<CustomerModel>
    /**
     * limit and offset count rows, not pages, unlike the 1-based pages used elsewhere.
     */
    suspend fun getCustomerPaged(limit: Long, offset: Long): List<CustomerModel>
    suspend fun getFilteredCustomerPaged(query: String, limit: Long, offset: Long): List<CustomerModel>
    /**
     * Count for the same query as getFilteredCustomerPaged, used to size its pages.
     */
    suspend fun getFilteredCount(query: String): Long
    /**
     * null when no customer has this kode.
     */
    suspend fun getCustomerByKode(kode: String): CustomerModel?
    suspend fun saveCustomer(customer: CustomerModel)
    suspend fun saveCustomerBatch(list: List<CustomerModel>)
    suspend fun deleteCustomer(id: String)
    /** Rows whose version is above [version], for delta sync. */
    suspend fun getCustomerAfter(version: Long): List<CustomerModel>
    suspend fun syncWithServer(remoteSource: CustomerRepository): Long
    suspend fun downloadDelta()
    suspend fun forceDownloadAll()
    suspend fun uploadUnsynced()
}
