/*
 * Serves customers from the sync server. Each read fetches the whole table, drops soft-deleted
 * rows and sorts by nama, then filters or pages in memory. Writes post rows back through the
 * RemoteHttp helpers.
 */
package snr.keikopos.shared.repository

import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import snr.keikopos.models.CustomerModel

/**
 * Customers on the sync server as "Customer"; reads filter and page like CustomerDao. The server
 * is the store here, so the sync steps have nothing to do.
 */
class RemoteCustomerRepository(
    private val client: HttpClient,
    private val baseUrl: String
) : CustomerRepository {
    private val delta = DeltaSyncClient(client, baseUrl)

    private suspend fun live() = client.getRows<CustomerModel>(baseUrl, ENTITY).filter { !it.isDeleted }.sortedBy { it.nama }
    /**
     * Matches kode or nama the way SQL LIKE '%query%' would. An empty query matches every row
     * whose kode or nama is not null.
     */
    private suspend fun filtered(query: String) = live().filter { it.kode.like(query) || it.nama.like(query) }

    override fun getCustomerFlow(): Flow<List<CustomerModel>> = flow { emit(live()) }
    override suspend fun getCustomerList(): List<CustomerModel> = live()
    /**
     * Offset and limit are cut to Int. Offset 20 with limit 10 returns rows 21 to 30 in nama
     * order.
     */
    override suspend fun getCustomerPaged(limit: Long, offset: Long): List<CustomerModel> =
        live().drop(offset.toInt()).take(limit.toInt())
    override suspend fun getFilteredCustomerPaged(query: String, limit: Long, offset: Long): List<CustomerModel> =
        filtered(query).drop(offset.toInt()).take(limit.toInt())
    /**
     * Uses the same filter as the paged read, so the count and the pages agree.
     */
    override suspend fun getFilteredCount(query: String): Long = filtered(query).size.toLong()
    override suspend fun getCustomerByKode(kode: String): CustomerModel? = live().firstOrNull { it.kode == kode }

    override suspend fun saveCustomer(customer: CustomerModel) {
        client.postRow(baseUrl, ENTITY, customer)
    }

    override suspend fun saveCustomerBatch(list: List<CustomerModel>) {
        client.postRows(baseUrl, ENTITY, list)
    }

    override suspend fun deleteCustomer(id: String) {
        // Uses markRow instead of DELETE because the model's isDeleted is a Boolean. An unknown id
        // does nothing.
        client.markRow<CustomerModel>(baseUrl, ENTITY, id) { it.copy(isDeleted = true) }
    }

    override suspend fun getCustomerAfter(version: Long): List<CustomerModel> = delta.getCustomerAfter(version)

    /** Nothing to pull into the server itself; answers 0. */
    override suspend fun syncWithServer(remoteSource: CustomerRepository): Long = 0L
    override suspend fun downloadDelta() {}
    override suspend fun forceDownloadAll() {}
    override suspend fun uploadUnsynced() {}

    private companion object {
        const val ENTITY = "Customer"
    }
}
