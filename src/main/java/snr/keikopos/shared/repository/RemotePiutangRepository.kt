/*
 * Keeps customer receivable payments as "Piutang" rows through the shared row helpers, and reads
 * unpaid invoices from the "Jual" sales heads. The list reads fetch rows with getRows and then
 * filter, sort and page them in memory. Deletes and undeletes flip isDeleted through markRow, so
 * rows are never removed. Delta queries are handed to DeltaSyncClient.
 */
package snr.keikopos.shared.repository

import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import snr.keikopos.models.JualHeadModel
import snr.keikopos.models.PagedResultModel
import snr.keikopos.models.PiutangModel

/**
 * Customer receivable payments on the sync server as "Piutang"; unpaid invoices are read from
 * the sales heads ("Jual"). The server is the store here, so the sync steps have nothing to do.
 */
class RemotePiutangRepository(
    private val client: HttpClient,
    private val baseUrl: String
) : PiutangRepository {
    private val delta = DeltaSyncClient(client, baseUrl)

    /**
     * Live payments, newest first by the tanggal text. A null tanggal sorts below any value, so
     * those rows come last.
     */
    private suspend fun live() =
        client.getRows<PiutangModel>(baseUrl, ENTITY).filter { !it.isDeleted }.sortedByDescending { it.tanggal }

    /**
     * A cold flow: each collector gets one snapshot, and later saves don't emit again.
     */
    override fun getPiutangFlow(): Flow<List<PiutangModel>> = flow { emit(live()) }

    override suspend fun saveTransaction(model: PiutangModel) {
        client.postRow(baseUrl, ENTITY, model)
    }

    override suspend fun saveTransactionBatch(models: List<PiutangModel>) {
        client.postRows(baseUrl, ENTITY, models)
    }

    override suspend fun deleteTransaction(id: String) {
        // Soft delete: the row stays with isDeleted = true, and undeleteTransaction reverses it.
        // The result of markRow is ignored here.
        client.markRow<PiutangModel>(baseUrl, ENTITY, id) { it.copy(isDeleted = true) }
    }

    override suspend fun uploadUnsynced() {}

    /**
     * Dates compare as strings. A null tanggal becomes "", so it fails any non-empty from but
     * passes every to. Search matches noTrx as a case-insensitive substring, or the customer name
     * through like.
     */
    override suspend fun getRecentPiutang(
        page: Int,
        pageSize: Int,
        search: String,
        from: String?,
        to: String?
    ): PagedResultModel<PiutangModel> =
        live().filter { h ->
            (from == null || (h.tanggal ?: "") >= from) && (to == null || (h.tanggal ?: "") <= to) &&
                (search.isBlank() || h.noTrx.contains(search, ignoreCase = true) || h.namaCustomer.like(search))
        }.toPage(page, pageSize)

    override suspend fun undeleteTransaction(id: String) {
        client.markRow<PiutangModel>(baseUrl, ENTITY, id) { it.copy(isDeleted = false) }
    }

    /**
     * Jual rows mark deletion with an Int (0 = live). A null sisaFaktur counts as 0, so an invoice
     * with 0.0 left is skipped and one with 150.0 left is kept.
     */
    override suspend fun getUnpaidInvoices(customerKode: String): List<JualHeadModel> =
        client.getRows<JualHeadModel>(baseUrl, "Jual")
            .filter { it.customer == customerKode && (it.sisaFaktur ?: 0.0) > 0 && it.isDeleted == 0 }
            .sortedByDescending { it.tanggal }

    override suspend fun getAfter(version: Long): List<PiutangModel> = delta.getPiutangAfter(version)

    override suspend fun downloadDelta() {}

    private companion object {
        const val ENTITY = "Piutang"
    }
}
