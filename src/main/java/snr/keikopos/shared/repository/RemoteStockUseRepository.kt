/*
 * Keeps stock use as heads ("StockUseHead") and details ("StockUseDetail") on the sync server,
 * joined by noTrx. Saves post the head before its details. Reads fetch the rows with getRows and
 * then filter in memory. Delete and undelete flip only the head's isDeleted through markRow and
 * return its result.
 */
package snr.keikopos.shared.repository

import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import snr.keikopos.models.PagedResultModel
import snr.keikopos.models.StockUseHeadModel
import snr.keikopos.models.StockUseModel
import snr.keikopos.models.StockUseTransactionDto

/**
 * Stock use on the sync server: heads as "StockUseHead", details as "StockUseDetail". The server
 * is the store here, so uploadUnsynced has nothing to do.
 */
class RemoteStockUseRepository(
    private val client: HttpClient,
    private val baseUrl: String
) : StockUseRepository {

    /**
     * Shared by the flow and by history paging, so both see only live heads, newest first by
     * tanggal text.
     */
    private suspend fun liveHeads() =
        client.getRows<StockUseHeadModel>(baseUrl, HEAD).filter { !it.isDeleted }.sortedByDescending { it.tanggal }

    /**
     * Cold flow that emits one snapshot each time it is collected.
     */
    override fun getHeadFlow(): Flow<List<StockUseHeadModel>> = flow { emit(liveHeads()) }

    /**
     * Fetches detail rows and filters them here. A detail's own isDeleted decides, not its head's.
     * Lines are ordered by idx, with a null idx as 0.
     */
    override suspend fun getDetails(noTrx: String): List<StockUseModel> =
        client.getRows<StockUseModel>(baseUrl, DETAIL).filter { it.noTrx == noTrx && !it.isDeleted }.sortedBy { it.idx ?: 0 }

    /**
     * Head first, then all details in a single request.
     */
    override suspend fun saveTransaction(head: StockUseHeadModel, details: List<StockUseModel>) {
        client.postRow(baseUrl, HEAD, head)
        client.postRows(baseUrl, DETAIL, details)
    }

    /**
     * One request for every head, then one for all details flattened across the batch.
     */
    override suspend fun saveTransactionBatch(list: List<StockUseTransactionDto>) {
        client.postRows(baseUrl, HEAD, list.map { it.head })
        client.postRows(baseUrl, DETAIL, list.flatMap { it.details })
    }

    /** Soft-deletes the head; its details stay as they are. */
    override suspend fun deleteTransaction(id: String): Boolean {
        // Passes markRow's Boolean through to the caller.
        return client.markRow<StockUseHeadModel>(baseUrl, HEAD, id) { it.copy(isDeleted = true) }
    }

    override suspend fun undeleteTransaction(id: String): Boolean {
        return client.markRow<StockUseHeadModel>(baseUrl, HEAD, id) { it.copy(isDeleted = false) }
    }

    override suspend fun uploadUnsynced() {}

    /**
     * Search is a case-insensitive substring of noTrx only. A null tanggal counts as "" against
     * the string bounds. Pages keep the newest-first order from liveHeads.
     */
    override suspend fun getRecentHistory(
        search: String,
        page: Int,
        pageSize: Int,
        from: String?,
        to: String?
    ): PagedResultModel<StockUseHeadModel> =
        liveHeads().filter { s ->
            (search.isBlank() || s.noTrx.contains(search, ignoreCase = true)) &&
                (from == null || (s.tanggal ?: "") >= from) && (to == null || (s.tanggal ?: "") <= to)
        }.toPage(page, pageSize)

    private companion object {
        const val HEAD = "StockUseHead"
        const val DETAIL = "StockUseDetail"
    }
}
