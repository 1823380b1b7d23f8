/*
 * Keeps stock counts as single "StockOpname" rows through the shared row helpers. Reads fetch the
 * rows with getRows and then filter, sort and page them in memory. Delete and undelete flip
 * isDeleted through markRow and pass its result back to the caller. Delta queries are handed to
 * DeltaSyncClient.
 */
package snr.keikopos.shared.repository

import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import snr.keikopos.models.PagedResultModel
import snr.keikopos.models.StockOpnameModel

/**
 * Stock counts on the sync server as "StockOpname". The server is the store here, so the sync
 * steps (uploadUnsynced, downloadDelta) have nothing to do.
 */
class RemoteStockOpnameRepository(
    private val client: HttpClient,
    private val baseUrl: String
) : StockOpnameRepository {
    private val delta = DeltaSyncClient(client, baseUrl)

    /**
     * Deleted rows are included here; the flow drops them and paged history keeps them.
     */
    private suspend fun rows() = client.getRows<StockOpnameModel>(baseUrl, ENTITY)

    override fun getAllFlow(): Flow<List<StockOpnameModel>> =
        flow { emit(rows().filter { !it.isDeleted }.sortedByDescending { it.tanggal }) }

    override suspend fun saveTransaction(model: StockOpnameModel) {
        client.postRow(baseUrl, ENTITY, model)
    }

    override suspend fun saveTransactionBatch(models: List<StockOpnameModel>) {
        client.postRows(baseUrl, ENTITY, models)
    }

    override suspend fun deleteTransaction(id: String): Boolean {
        // Returns whatever markRow reports, so a missing id shows up in the result.
        return client.markRow<StockOpnameModel>(baseUrl, ENTITY, id) { it.copy(isDeleted = true) }
    }

    override suspend fun undeleteTransaction(id: String): Boolean {
        return client.markRow<StockOpnameModel>(baseUrl, ENTITY, id) { it.copy(isDeleted = false) }
    }

    override suspend fun uploadUnsynced() {}

    /** Same filter as StockOpnameDao.selectPaged: deleted rows count too. */
    override suspend fun getPagedHistory(
        search: String, page: Int, pageSize: Int, from: String?, to: String?
    ): PagedResultModel<StockOpnameModel> {
        // A blank bound is treated like null, so an empty date field means no limit on that side.
        val since = from?.ifBlank { null }
        val until = to?.ifBlank { null }
        // No blank-search shortcut: every row must pass like on noTrx, kodeBarang or namaBarang.
        // When a bound is set, a row with null tanggal is left out rather than compared as "".
        // Dates compare as strings.
        return rows().filter {
            (it.noTrx.like(search) || it.kodeBarang.like(search) || it.namaBarang.like(search)) &&
                (since == null || (it.tanggal != null && it.tanggal >= since)) &&
                (until == null || (it.tanggal != null && it.tanggal <= until))
        }.sortedByDescending { it.tanggal }.toPage(page, pageSize)
    }

    override suspend fun getAfter(version: Long): List<StockOpnameModel> = delta.getStockOpnameAfter(version)

    override suspend fun downloadDelta() {}

    private companion object {
        const val ENTITY = "StockOpname"
    }
}
