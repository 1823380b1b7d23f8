/*
 * Keeps stock transfers as heads ("TransferStock") and details ("TransferStockDetail") on the sync
 * server, joined by noTrx. Here isDeleted is an Int, and only 0 counts as live. Saves post the
 * head before its details. Reads fetch the rows with getRows and then filter in memory. Delta
 * queries are handed to DeltaSyncClient.
 */
package snr.keikopos.shared.repository

import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import snr.keikopos.models.PagedResultModel
import snr.keikopos.models.TransferStockDetailModel
import snr.keikopos.models.TransferStockHeadModel
import snr.keikopos.models.TransferStockTransactionDto

/**
 * Stock transfers on the sync server: heads as "TransferStock", details as
 * "TransferStockDetail". The server is the store here, so the sync steps (uploadUnsynced,
 * downloadDelta) have nothing to do.
 */
class RemoteTransferStockRepository(
    private val client: HttpClient,
    private val baseUrl: String
) : TransferStockRepository {
    private val delta = DeltaSyncClient(client, baseUrl)

    /**
     * Any isDeleted other than 0 hides a head. Heads are sorted newest first by tanggal text.
     */
    private suspend fun liveHeads() =
        client.getRows<TransferStockHeadModel>(baseUrl, HEAD).filter { it.isDeleted == 0 }.sortedByDescending { it.tanggal }

    override fun getHeadFlow(): Flow<List<TransferStockHeadModel>> = flow { emit(liveHeads()) }

    /**
     * Detail rows are filtered by their own isDeleted, not their head's. Lines are ordered by idx,
     * with a null idx as 0.
     */
    override suspend fun getDetails(noTrx: String): List<TransferStockDetailModel> =
        client.getRows<TransferStockDetailModel>(baseUrl, DETAIL).filter { it.noTrx == noTrx && it.isDeleted == 0 }.sortedBy { it.idx ?: 0 }

    override suspend fun saveTransaction(
        head: TransferStockHeadModel,
        details: List<TransferStockDetailModel>
    ) {
        // Head first, then all details in a single request.
        client.postRow(baseUrl, HEAD, head)
        client.postRows(baseUrl, DETAIL, details)
    }

    /**
     * One request for every head, then one for all details flattened across the batch.
     */
    override suspend fun saveTransactionBatch(list: List<TransferStockTransactionDto>) {
        client.postRows(baseUrl, HEAD, list.map { it.head })
        client.postRows(baseUrl, DETAIL, list.flatMap { it.details })
    }

    /** Soft-deletes the head; its details stay as they are. */
    override suspend fun deleteTransaction(id: String): Boolean {
        // The head must exist, checked with getRow. A missing id returns false without calling
        // deleteRow.
        client.getRow<TransferStockHeadModel>(baseUrl, HEAD, id) ?: return false
        client.deleteRow(baseUrl, HEAD, id)
        return true
    }

    override suspend fun undeleteTransaction(id: String): Boolean {
        // Sets isDeleted back to 0 through markRow and returns its result.
        return client.markRow<TransferStockHeadModel>(baseUrl, HEAD, id) { it.copy(isDeleted = 0) }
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
    ): PagedResultModel<TransferStockHeadModel> =
        liveHeads().filter {
            (search.isBlank() || it.noTrx.contains(search, ignoreCase = true)) &&
                (from == null || (it.tanggal ?: "") >= from) && (to == null || (it.tanggal ?: "") <= to)
        }.toPage(page, pageSize)

    override suspend fun getAfter(version: Long): List<TransferStockHeadModel> = delta.getTransferStockAfter(version)

    override suspend fun downloadDelta() {}

    private companion object {
        const val HEAD = "TransferStock"
        const val DETAIL = "TransferStockDetail"
    }
}
