/*
 * Reads and writes purchase transactions straight on the sync server through the RemoteHttp
 * helpers. Each read fetches the whole table with one GET, then filters, sorts and pages it in
 * memory. Writes post the head before its details, and the item and price updates after them. Each
 * post throws on a non-2xx answer, which stops the steps after it. Deleting only flips a flag on
 * the head, by posting an edited copy back.
 */
package snr.keikopos.shared.repository

import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import snr.keikopos.models.BarangModel
import snr.keikopos.models.BarangMultiPriceModel
import snr.keikopos.models.BeliDetailModel
import snr.keikopos.models.BeliHeadModel
import snr.keikopos.models.BeliTransactionDto
import snr.keikopos.models.PagedResultModel

/**
 * Purchases on the sync server: heads as "Beli", details as "BeliDetail"; the item and
 * multi-price changes a purchase brings go to "Barang" and "BarangMultiPrice". The server is the
 * store here, so the sync steps (uploadUnsynced, downloadDelta) have nothing to do.
 */
class RemoteBeliRepository(
    private val client: HttpClient,
    private val baseUrl: String
) : BeliRepository {
    private val delta = DeltaSyncClient(client, baseUrl)

    private suspend fun heads() = client.getRows<BeliHeadModel>(baseUrl, HEAD)
    /**
     * A null idx sorts as 0, so such details come before any with idx 1 or more. Soft-deleted
     * details are dropped here, so no caller of this helper sees them.
     */
    private suspend fun liveDetails() = client.getRows<BeliDetailModel>(baseUrl, DETAIL).filter { !it.isDeleted }.sortedBy { it.idx ?: 0 }

    /**
     * A null noTrx skips the match and returns every live detail.
     */
    override suspend fun getBeliDetails(noTrx: String?): List<BeliDetailModel> =
        liveDetails().filter { noTrx == null || it.noTrx == noTrx }

    /** Live details of the given transactions, grouped by noTrx, in one request. */
    suspend fun getBeliDetailsBatch(noTrxList: List<String>): Map<String, List<BeliDetailModel>> =
        liveDetails().filter { it.noTrx in noTrxList }.groupBy { it.noTrx ?: "" }

    /**
     * Emits one snapshot and completes; later changes on the server are not pushed into it. Heads
     * with a null tanggal sort last.
     */
    override fun getBeliHeadFlow(): Flow<List<BeliHeadModel>> =
        flow { emit(heads().filter { !it.isDeleted }.sortedByDescending { it.tanggal }) }

    override suspend fun saveTransaction(
        head: BeliHeadModel,
        details: List<BeliDetailModel>,
        barangUpdates: List<BarangModel>?,
        barangMultiPriceUpdates: List<BarangMultiPriceModel>?
    ) {
        // The head goes first, so a failure here throws before any detail is sent. A null or empty
        // update list sends no request.
        client.postRow(baseUrl, HEAD, head)
        client.postRows(baseUrl, DETAIL, details)
        client.postRows(baseUrl, "Barang", barangUpdates ?: emptyList())
        client.postRows(baseUrl, "BarangMultiPrice", barangMultiPriceUpdates ?: emptyList())
    }

    override suspend fun saveTransactionBatch(list: List<BeliTransactionDto>) {
        client.postRows(baseUrl, HEAD, list.map { it.head })
        client.postRows(baseUrl, DETAIL, list.flatMap { it.details })
    }

    /** Soft-deletes the head with this noTrx; its details stay as they are. */
    override suspend fun deleteTransaction(id: String) {
        // Looks up by noTrx among all heads, deleted ones too, because markRow finds rows only by
        // id. An unknown noTrx does nothing.
        val head = heads().firstOrNull { it.noTrx == id } ?: return
        client.postRow(baseUrl, HEAD, head.copy(isDeleted = true))
    }

    override suspend fun uploadUnsynced() {}

    /**
     * A null tanggal compares as the empty string, so it fails any from bound. For example, with
     * 25 matching heads, page 2 and pageSize 10 give rows 11 to 20 out of 3 pages.
     */
    override suspend fun getRecentPurchases(page: Int, pageSize: Int, search: String, from: String?, to: String?): PagedResultModel<BeliHeadModel> =
        heads().filter { pt ->
            !pt.isDeleted && (from == null || (pt.tanggal ?: "") >= from) && (to == null || (pt.tanggal ?: "") <= to) &&
                (search.isBlank() || pt.noTrx.like(search) || pt.namaSupplier.like(search))
        }.sortedByDescending { it.tanggal }.toPage(page, pageSize)

    override suspend fun undeleteTransaction(noTrx: String) {
        // Uses the same noTrx lookup as deleteTransaction; only the head flag is cleared.
        val head = heads().firstOrNull { it.noTrx == noTrx } ?: return
        client.postRow(baseUrl, HEAD, head.copy(isDeleted = false))
    }

    override suspend fun getAfter(version: Long): List<BeliHeadModel> = delta.getBeliAfter(version)

    override suspend fun downloadDelta() {}

    private companion object {
        const val HEAD = "Beli"
        const val DETAIL = "BeliDetail"
    }
}
