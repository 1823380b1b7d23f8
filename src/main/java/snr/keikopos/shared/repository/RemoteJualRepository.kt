/*
 * Serves sales from the sync server through the RemoteHttp helpers. Each read fetches the whole
 * head or detail table and filters on the isDeleted state in memory. Saves post the head first and
 * then its details. Pending saves reuse that path with state 2 on every row, and getPendingLoad
 * reads them back by head id. A void goes through the server's DELETE, while undelete posts an
 * edited copy.
 */
package snr.keikopos.shared.repository

import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import snr.keikopos.models.JualDetailModel
import snr.keikopos.models.JualHeadModel
import snr.keikopos.models.JualTransactionDto
import snr.keikopos.models.PagedResultModel
import snr.keikopos.models.PendingLoadResponse

/**
 * Sales on the sync server: heads as "Jual", details as "JualDetail". isDeleted is 0 live,
 * 1 void, 2 pending, as in the local tables. The server is the store here, so the sync steps
 * (uploadUnsynced, downloadDelta) have nothing to do.
 */
class RemoteJualRepository(
    private val client: HttpClient,
    private val baseUrl: String
) : JualRepository {
    private val delta = DeltaSyncClient(client, baseUrl)

    private suspend fun heads() = client.getRows<JualHeadModel>(baseUrl, HEAD)
    private suspend fun details() = client.getRows<JualDetailModel>(baseUrl, DETAIL)
    /**
     * Only state 0 counts as live, so void and pending heads are both left out.
     */
    private suspend fun liveHeads() = heads().filter { it.isDeleted == 0 }.sortedByDescending { it.tanggal }
    private suspend fun headByNoTrx(noTrx: String) = heads().firstOrNull { it.noTrx == noTrx }

    override fun getJualHeadFlow(): Flow<List<JualHeadModel>> = flow { emit(liveHeads()) }

    /**
     * Returns only live details; a null noTrx returns all of them, ordered by idx with null as 0.
     */
    override suspend fun getJualDetails(noTrx: String?): List<JualDetailModel> =
        details().filter { it.isDeleted == 0 && (noTrx == null || it.noTrx == noTrx) }.sortedBy { it.idx ?: 0 }

    /** Live details of the given transactions, grouped by noTrx, in one request. */
    suspend fun getJualDetailsBatch(noTrxList: List<String>): Map<String, List<JualDetailModel>> =
        details().filter { it.isDeleted == 0 && it.noTrx in noTrxList }.sortedBy { it.idx ?: 0 }.groupBy { it.noTrx }

    override suspend fun saveTransaction(head: JualHeadModel, details: List<JualDetailModel>) {
        client.postRow(baseUrl, HEAD, head)
        client.postRows(baseUrl, DETAIL, details)
    }

    override suspend fun saveTransactionBatch(list: List<JualTransactionDto>) {
        client.postRows(baseUrl, HEAD, list.map { it.head })
        client.postRows(baseUrl, DETAIL, list.flatMap { it.details })
    }

    /** Voids the head with this noTrx; its details stay as they are. */
    override suspend fun deleteTransaction(id: String, reason: String) {
        // Finds the head by noTrx, then deletes it by id. The server's DELETE writes isDeleted =
        // 1, which this Int field reads back as void.
        val head = headByNoTrx(id) ?: return
        client.deleteRow(baseUrl, HEAD, head.id)
    }

    override suspend fun uploadUnsynced() {}

    /**
     * A null tanggal becomes the empty string and fails any from bound. For example, with 25
     * matches, page 3 and pageSize 10 give the last 5 rows out of 3 pages.
     */
    override suspend fun getRecentSales(page: Int, pageSize: Int, search: String, from: String?, to: String?): PagedResultModel<JualHeadModel> =
        liveHeads().filter { head ->
            val dateStr = head.tanggal ?: ""
            (from == null || dateStr >= from) && (to == null || dateStr <= to) &&
                (search.isBlank() || head.noTrx.contains(search, ignoreCase = true) || head.namaCustomer.like(search))
        }.toPage(page, pageSize)

    /**
     * noTrx is never null here, so a null or empty search matches every pending head.
     */
    override suspend fun getPendingSales(search: String?): List<JualHeadModel> =
        heads().filter { it.isDeleted == 2 && (it.noTrx.like(search ?: "") || it.namaCustomer.like(search ?: "")) }
            .sortedByDescending { it.tanggal }

    override suspend fun getPendingLoad(id: String): PendingLoadResponse? {
        // Looks the head up by id, not noTrx. A head that exists but is not pending yields null.
        val head = client.getRow<JualHeadModel>(baseUrl, HEAD, id)?.takeIf { it.isDeleted == 2 } ?: return null
        return PendingLoadResponse(head, details().filter { it.noTrx == head.noTrx && it.isDeleted == 2 }.sortedBy { it.idx ?: 0 })
    }

    /**
     * The details carry state 2 too, because getPendingLoad only picks details in that state.
     */
    override suspend fun savePendingTransaction(head: JualHeadModel, details: List<JualDetailModel>) =
        saveTransaction(head.copy(isDeleted = 2), details.map { it.copy(isDeleted = 2) })

    override suspend fun undeleteTransaction(noTrx: String) {
        val head = headByNoTrx(noTrx) ?: return
        // Sets state 0 whether the head was void or pending; the details keep their own state.
        client.postRow(baseUrl, HEAD, head.copy(isDeleted = 0))
    }

    override suspend fun getAfter(version: Long): List<JualHeadModel> = delta.getJualAfter(version)

    override suspend fun downloadDelta() {}

    private companion object {
        const val HEAD = "Jual"
        const val DETAIL = "JualDetail"
    }
}
