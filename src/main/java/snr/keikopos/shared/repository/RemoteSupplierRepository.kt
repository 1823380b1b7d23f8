/*
 * Keeps suppliers as "Supplier" rows through the shared row helpers. Each read fetches the rows
 * with getRows, drops deleted ones and sorts by nama, then filters or slices in memory, so paging
 * and counts all work on the same ordered list. Delete only marks isDeleted through markRow, and
 * the sync steps are no-ops.
 */
package snr.keikopos.shared.repository

import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import snr.keikopos.models.SupplierModel

/**
 * Suppliers on the sync server as "Supplier"; reads filter and page like SupplierDao. The server
 * is the store here, so the sync steps have nothing to do.
 */
class RemoteSupplierRepository(
    private val client: HttpClient,
    private val baseUrl: String
) : SupplierRepository {
    private val delta = DeltaSyncClient(client, baseUrl)

    /**
     * Base list for every read: live suppliers by nama, with a null nama first.
     */
    private suspend fun live() = client.getRows<SupplierModel>(baseUrl, ENTITY).filter { !it.isDeleted }.sortedBy { it.nama }
    /**
     * A supplier matches when like accepts its kode or its nama.
     */
    private suspend fun filtered(query: String) = live().filter { it.kode.like(query) || it.nama.like(query) }

    override fun getSupplierFlow(): Flow<List<SupplierModel>> = flow { emit(live()) }
    override suspend fun getSupplierList(): List<SupplierModel> = live()
    /**
     * Offset paging over the sorted list. With limit 20 and offset 40, rows 41 to 60 are returned,
     * or fewer near the end.
     */
    override suspend fun getSupplierPaged(limit: Long, offset: Long): List<SupplierModel> =
        live().drop(offset.toInt()).take(limit.toInt())
    override suspend fun getFilteredSupplierPaged(query: String, limit: Long, offset: Long): List<SupplierModel> =
        filtered(query).drop(offset.toInt()).take(limit.toInt())
    /**
     * Counts with the same filter as the paged query, so the count and the pages agree.
     */
    override suspend fun getFilteredCount(query: String): Long = filtered(query).size.toLong()
    /**
     * Looks only among live suppliers, so a deleted kode gives null.
     */
    override suspend fun getSupplierByKode(kode: String): SupplierModel? = live().firstOrNull { it.kode == kode }

    override suspend fun saveSupplier(supplier: SupplierModel) {
        client.postRow(baseUrl, ENTITY, supplier)
    }

    override suspend fun saveSupplierBatch(list: List<SupplierModel>) {
        client.postRows(baseUrl, ENTITY, list)
    }

    override suspend fun deleteSupplier(id: String) {
        // The result of markRow is ignored, so an unknown id passes silently.
        client.markRow<SupplierModel>(baseUrl, ENTITY, id) { it.copy(isDeleted = true) }
    }

    override suspend fun getSupplierAfter(version: Long): List<SupplierModel> = delta.getSupplierAfter(version)

    /** Nothing to pull into the server itself; answers 0. */
    override suspend fun syncWithServer(remoteSource: SupplierRepository): Long = 0L
    override suspend fun downloadDelta() {}
    override suspend fun forceDownloadAll() {}
    override suspend fun uploadUnsynced() {}

    private companion object {
        const val ENTITY = "Supplier"
    }
}
