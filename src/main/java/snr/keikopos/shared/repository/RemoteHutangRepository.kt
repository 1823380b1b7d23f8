/*
 * Serves supplier debt payments from the sync server. Each read fetches the whole "Hutang" table,
 * then filters, sorts and pages it in memory. Delete and undelete rewrite the row's Boolean flag
 * through markRow. Unpaid invoices come from a separate GET of the purchase heads.
 */
package snr.keikopos.shared.repository

import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import snr.keikopos.models.BeliHeadModel
import snr.keikopos.models.HutangModel
import snr.keikopos.models.PagedResultModel

/**
 * Supplier debt payments on the sync server as "Hutang"; unpaid invoices are read from the
 * purchase heads ("Beli"). The server is the store here, so the sync steps have nothing to do.
 */
class RemoteHutangRepository(
    private val client: HttpClient,
    private val baseUrl: String
) : HutangRepository {
    private val delta = DeltaSyncClient(client, baseUrl)

    /**
     * Newest first; a null tanggal sorts last.
     */
    private suspend fun live() =
        client.getRows<HutangModel>(baseUrl, ENTITY).filter { !it.isDeleted }.sortedByDescending { it.tanggal }

    override fun getHutangFlow(): Flow<List<HutangModel>> = flow { emit(live()) }

    override suspend fun saveTransaction(model: HutangModel) {
        client.postRow(baseUrl, ENTITY, model)
    }

    override suspend fun saveTransactionBatch(models: List<HutangModel>) {
        client.postRows(baseUrl, ENTITY, models)
    }

    override suspend fun deleteTransaction(id: String) {
        client.markRow<HutangModel>(baseUrl, ENTITY, id) { it.copy(isDeleted = true) }
    }

    override suspend fun uploadUnsynced() {}

    /**
     * noTrx is matched directly and namaSupplier through like, so a null supplier name never
     * matches. A null tanggal compares as the empty string, so it fails any date bound.
     */
    override suspend fun getRecentHutang(page: Int, pageSize: Int, search: String, from: String?, to: String?): PagedResultModel<HutangModel> =
        live().filter {
            (from == null || (it.tanggal ?: "") >= from) && (to == null || (it.tanggal ?: "") <= to) &&
                (search.isBlank() || it.noTrx.contains(search, true) || it.namaSupplier.like(search))
        }.toPage(page, pageSize)

    override suspend fun undeleteTransaction(id: String) {
        client.markRow<HutangModel>(baseUrl, ENTITY, id) { it.copy(isDeleted = false) }
    }

    /**
     * Keeps only this supplier's live heads whose remaining invoice amount is above zero. A null
     * sisaFaktur counts as 0.0 and is left out.
     */
    override suspend fun getUnpaidInvoices(supplierKode: String): List<BeliHeadModel> =
        client.getRows<BeliHeadModel>(baseUrl, "Beli")
            .filter { it.supplier == supplierKode && (it.sisaFaktur ?: 0.0) > 0.0 && !it.isDeleted }
            .sortedByDescending { it.tanggal }

    override suspend fun getAfter(version: Long): List<HutangModel> = delta.getHutangAfter(version)

    override suspend fun downloadDelta() {}

    private companion object {
        const val ENTITY = "Hutang"
    }
}
