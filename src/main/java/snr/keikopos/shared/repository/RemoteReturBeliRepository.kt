/*
 * Stores purchase returns on the sync server as two row sets, heads and details, joined by noTrx.
 * Saves post the head before its details. Reads fetch rows with getRows and then filter, sort and
 * page in memory. Delete and undelete find the head by noTrx among all heads and post it back with
 * isDeleted flipped; details are never touched by either.
 */
package snr.keikopos.shared.repository

import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import snr.keikopos.models.PagedResultModel
import snr.keikopos.models.ReturBeliHeadModel
import snr.keikopos.models.ReturBeliModel
import snr.keikopos.models.ReturBeliTransactionDto

/**
 * Purchase returns on the sync server: heads as "ReturBeli", details as "ReturBeliDetail".
 * The server is the store here, so the sync steps (uploadUnsynced, downloadDelta) have nothing
 * to do.
 */
class RemoteReturBeliRepository(
    private val client: HttpClient,
    private val baseUrl: String
) : ReturBeliRepository {
    private val delta = DeltaSyncClient(client, baseUrl)

    /**
     * Includes deleted heads, so delete and undelete can still find them; readers filter on
     * isDeleted themselves.
     */
    private suspend fun heads() = client.getRows<ReturBeliHeadModel>(baseUrl, HEAD)
    /**
     * Keeps the entry order of detail lines by idx, with a null idx sorted as 0.
     */
    private suspend fun liveDetails() = client.getRows<ReturBeliModel>(baseUrl, DETAIL).filter { !it.isDeleted }.sortedBy { it.idx ?: 0 }

    /**
     * Cold flow: one snapshot of live heads per collector, newest first.
     */
    override fun getReturBeliFlow(): Flow<List<ReturBeliHeadModel>> =
        flow { emit(heads().filter { !it.isDeleted }.sortedByDescending { it.tanggal }) }

    /**
     * Two separate requests, head first, then all its details in one batch.
     */
    override suspend fun saveTransaction(head: ReturBeliHeadModel, details: List<ReturBeliModel>) {
        client.postRow(baseUrl, HEAD, head)
        client.postRows(baseUrl, DETAIL, details)
    }

    /**
     * Two requests for the whole batch: every head together, then every transaction's details
     * flattened into one list.
     */
    override suspend fun saveTransactionBatch(list: List<ReturBeliTransactionDto>) {
        client.postRows(baseUrl, HEAD, list.map { it.head })
        client.postRows(baseUrl, DETAIL, list.flatMap { it.details })
    }

    /**
     * Matches on noTrx, not on a row id, and posts the whole head back. It returns false only when
     * no head has that number, so deleting an already deleted head still returns true.
     */
    override suspend fun deleteTransaction(noTrx: String): Boolean {
        val head = heads().firstOrNull { it.noTrx == noTrx } ?: return false
        client.postRow(baseUrl, HEAD, head.copy(isDeleted = true))
        return true
    }

    override suspend fun undeleteTransaction(noTrx: String): Boolean {
        val head = heads().firstOrNull { it.noTrx == noTrx } ?: return false
        client.postRow(baseUrl, HEAD, head.copy(isDeleted = false))
        return true
    }

    /**
     * Deleted heads are dropped. A null tanggal counts as "" in the string date bounds.
     */
    override suspend fun getPagedHistory(search: String, page: Int, pageSize: Int, from: String?, to: String?): PagedResultModel<ReturBeliHeadModel> =
        heads().filter { h ->
            !h.isDeleted && (search.isBlank() || h.noTrx.like(search) || h.namaSupplier.like(search)) &&
                (from == null || (h.tanggal ?: "") >= from) && (to == null || (h.tanggal ?: "") <= to)
        }.sortedByDescending { it.tanggal }.toPage(page, pageSize)

    /**
     * Only each detail's own isDeleted is checked, so the details of a deleted head are still
     * returned.
     */
    override suspend fun getDetails(noTrx: String): List<ReturBeliModel> = liveDetails().filter { it.noTrx == noTrx }

    /** Live details of the given transactions, grouped by noTrx, in one request. */
    suspend fun getDetailsBatch(noTrxList: List<String>): Map<String, List<ReturBeliModel>> =
        liveDetails().filter { it.noTrx in noTrxList }.groupBy { it.noTrx ?: "" }

    override suspend fun uploadUnsynced() {}

    override suspend fun getAfter(version: Long): List<ReturBeliHeadModel> = delta.getReturBeliAfter(version)

    override suspend fun downloadDelta() {}

    private companion object {
        const val HEAD = "ReturBeli"
        const val DETAIL = "ReturBeliDetail"
    }
}
