/*
 * Serves cash-out entries from the sync server. Each read fetches the whole table, drops
 * soft-deleted rows and sorts newest first, then filters or pages in memory, mapping to entities
 * where the interface asks for them. Delete and undelete rewrite the Boolean flag through markRow.
 * The sync steps do nothing, and downloadSyncDelta maps what DeltaSyncClient returns.
 */
package snr.keikopos.shared.repository

import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import snr.keikopos.db.entities.KasKeluarEntity
import snr.keikopos.models.KasKeluarModel
import snr.keikopos.models.PagedResultModel
import snr.keikopos.models.toEntity

/**
 * Cash-out entries on the sync server as "KasKeluar". The server holds models; the reads the
 * interface types as entities are mapped with toEntity, and filter like KasKeluarDao. The server
 * is the store here, so the sync steps have nothing to do.
 */
class RemoteKasKeluarRepository(
    private val client: HttpClient,
    private val baseUrl: String
) : KasKeluarRepository {
    private val delta = DeltaSyncClient(client, baseUrl)

    private suspend fun live() =
        client.getRows<KasKeluarModel>(baseUrl, ENTITY).filter { !it.isDeleted }.sortedByDescending { it.tanggal }
    /**
     * from and to are required and compared as text, both inclusive, so a row with a null tanggal
     * never passes.
     */
    private suspend fun filtered(search: String, from: String, to: String) =
        live().filter {
            // toEntity stores a null noTrx or keterangan as "", which the DAO's LIKE then matches.
            ((it.noTrx ?: "").like(search) || (it.keterangan ?: "").like(search)) &&
                it.tanggal != null && it.tanggal >= from && it.tanggal <= to
        }

    override suspend fun saveTransaction(model: KasKeluarModel) {
        client.postRow(baseUrl, ENTITY, model)
    }

    override suspend fun saveTransactionBatch(list: List<KasKeluarModel>) {
        client.postRows(baseUrl, ENTITY, list)
    }

    override suspend fun deleteTransaction(id: String) {
        client.markRow<KasKeluarModel>(baseUrl, ENTITY, id) { it.copy(isDeleted = true) }
    }

    override suspend fun undeleteTransaction(id: String) {
        client.markRow<KasKeluarModel>(baseUrl, ENTITY, id) { it.copy(isDeleted = false) }
    }

    override fun getAllTransactions(): Flow<List<KasKeluarEntity>> = flow { emit(live().map { it.toEntity() }) }

    /**
     * Reads the row by id without the live filter, so a soft-deleted entry is still returned.
     */
    override suspend fun getTransactionById(id: String): KasKeluarEntity? =
        client.getRow<KasKeluarModel>(baseUrl, ENTITY, id)?.toEntity()

    /**
     * Uses the same filter as getCount, so pages and count agree. Offset 10 with limit 5 gives the
     * 11th to 15th matches.
     */
    override suspend fun getPaged(search: String, from: String, to: String, limit: Int, offset: Int): List<KasKeluarEntity> =
        filtered(search, from, to).drop(offset).take(limit).map { it.toEntity() }

    override suspend fun getCount(search: String, from: String, to: String): Int = filtered(search, from, to).size

    override suspend fun uploadUnsynced() {}

    override suspend fun downloadDelta() {}

    override suspend fun downloadSyncDelta(lastVersion: Long): List<KasKeluarEntity> =
        delta.getKasKeluarAfter(lastVersion).map { it.toEntity() }

    /**
     * Unlike getPaged, a blank search passes every row and the dates are optional. A non-blank
     * search needs noTrx, kodeAkun or keterangan to contain it, ignoring case. For example, with
     * 12 matches, page 2 and pageSize 5 give rows 6 to 10 out of 3 pages.
     */
    override suspend fun getPagedHistory(
        search: String,
        page: Int,
        pageSize: Int,
        from: String?,
        to: String?
    ): PagedResultModel<KasKeluarModel> =
        live().filter { model ->
            (search.isBlank() || listOfNotNull(model.noTrx, model.kodeAkun, model.keterangan).any { it.contains(search, ignoreCase = true) }) &&
                (from == null || (model.tanggal ?: "") >= from) && (to == null || (model.tanggal ?: "") <= to)
        }.toPage(page, pageSize)

    private companion object {
        const val ENTITY = "KasKeluar"
    }
}
