/*
 * Serves journals from the sync server while the interface speaks in Room entities. Reads fetch
 * whole head or detail tables, filter out soft-deleted rows and map models to entities with
 * toEntity. Writes map entities back with toModel and post heads before lines. Period filters turn
 * epoch millis into local date-time strings and compare them with tanggal as text. Sync
 * bookkeeping answers empty, because nothing here is ever unsynced.
 */
package snr.keikopos.shared.repository

import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import snr.keikopos.db.entities.JurnalDetailEntity
import snr.keikopos.db.entities.JurnalHeadEntity
import snr.keikopos.models.JurnalDetailModel
import snr.keikopos.models.JurnalHeadModel
import snr.keikopos.models.JurnalTransactionDto
import snr.keikopos.models.toEntity
import snr.keikopos.models.toModel
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Journals on the sync server: heads as "JurnalHead", lines as "JurnalDetail". The server holds
 * models; what the interface types as entities is mapped with toEntity, and reads filter like
 * JurnalHeadDao. Where the local store deletes rows, the server soft-deletes them. The server is
 * the store here, so it holds nothing unsynced and the sync steps have nothing to do.
 */
class RemoteJurnalRepository(
    private val client: HttpClient,
    private val baseUrl: String
) : JurnalRepository {
    private val delta = DeltaSyncClient(client, baseUrl)

    private suspend fun heads() = client.getRows<JurnalHeadModel>(baseUrl, HEAD)
    private suspend fun liveHeads() = heads().filter { !it.isDeleted }.sortedByDescending { it.tanggal }
    private suspend fun liveDetails() = client.getRows<JurnalDetailModel>(baseUrl, DETAIL).filter { !it.isDeleted }

    /** The DAO's period test: the first 19 chars of tanggal (T read as a space) against local date-times. */
    private fun JurnalHeadModel.inPeriod(from: Long, to: Long): Boolean {
        // A tanggal with a T separator is turned into space form and cut to 19 chars, so
        // fractional seconds and any offset are ignored. Both bounds are inclusive.
        val t = tanggal.replace('T', ' ').take(19)
        return t >= localDateTime(from) && t <= localDateTime(to)
    }

    /**
     * millis / 1000 drops the milliseconds before formatting in the system default zone, so the
     * result depends on the host's time zone.
     */
    private fun localDateTime(millis: Long): String =
        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(Instant.ofEpochSecond(millis / 1000).atZone(ZoneId.systemDefault()))

    /**
     * Search matches noTrx or keterangan as SQL LIKE would. noTrx is never null, so an empty
     * search passes every head in the period.
     */
    private suspend fun filtered(search: String, from: Long, to: Long) =
        liveHeads().filter { (it.noTrx.like(search) || it.keterangan.like(search)) && it.inPeriod(from, to) }

    override fun getAllHeads(): Flow<List<JurnalHeadEntity>> = flow { emit(getAllHeadList()) }
    override suspend fun getHeadById(id: String): JurnalHeadEntity? = client.getRow<JurnalHeadModel>(baseUrl, HEAD, id)?.toEntity()
    override suspend fun getHeadByNoTrx(noTrx: String): JurnalHeadEntity? = heads().firstOrNull { it.noTrx == noTrx }?.toEntity()
    /**
     * Returns only the live lines of the head, ordered by idx.
     */
    override suspend fun getDetailsByHeadId(headId: String): List<JurnalDetailEntity> =
        liveDetails().filter { it.headId == headId }.sortedBy { it.idx }.map { it.toEntity() }
    override suspend fun getPagedHeads(search: String, from: Long, to: Long, limit: Int, offset: Int): List<JurnalHeadEntity> =
        filtered(search, from, to).drop(offset).take(limit).map { it.toEntity() }
    override suspend fun countHeads(search: String, from: Long, to: Long): Int = filtered(search, from, to).size
    override suspend fun countByPeriod(from: Long, to: Long): Int = liveHeads().count { it.inPeriod(from, to) }

    /**
     * Wraps the single journal in a one-item batch, so it takes the same head-then-lines path.
     */
    override suspend fun saveHeadAndDetails(head: JurnalHeadEntity, details: List<JurnalDetailEntity>) =
        uploadJurnalBatch(listOf(JurnalTransactionDto(head.toModel(), details.map { it.toModel() })))

    override suspend fun deleteHead(id: String) {
        // Each live line of the head is posted back flagged, one request per line, before markRow
        // flags the head itself.
        liveDetails().filter { it.headId == id }.forEach { client.postRow(baseUrl, DETAIL, it.copy(isDeleted = true)) }
        client.markRow<JurnalHeadModel>(baseUrl, HEAD, id) { it.copy(isDeleted = true) }
    }

    override suspend fun deleteAutoBySourceDate(dateStr: String) {
        // The date match is a case-insensitive prefix of tanggal. Each matching head goes through
        // deleteHead, which fetches the detail table again for every head.
        liveHeads().filter { it.isAuto && it.tanggal.startsWith(dateStr, ignoreCase = true) }.forEach { deleteHead(it.id) }
    }

    override suspend fun getAllHeadList(): List<JurnalHeadEntity> = liveHeads().map { it.toEntity() }
    override suspend fun getHeadsByPeriod(from: Long, to: Long): List<JurnalHeadEntity> =
        liveHeads().filter { it.inPeriod(from, to) }.sortedBy { it.tanggal }.map { it.toEntity() }

    /**
     * Deleted heads count too. The max is by string order, so numeric suffixes compare correctly
     * only when they have the same width.
     */
    override suspend fun getMaxNoTrxWithPrefix(prefix: String): String? =
        heads().map { it.noTrx }.filter { it.startsWith(prefix, ignoreCase = true) }.maxOrNull()

    /**
     * Covers all heads, deleted ones included; null when the table is empty.
     */
    override suspend fun getMaxRowVersion(): Long? = heads().maxOfOrNull { it.rowVersion }
    override suspend fun selectUnsynced(): List<JurnalHeadEntity> = emptyList()
    override suspend fun updateSyncStatus(id: String, isSynced: Int, serverId: String?) {}
    override suspend fun uploadUnsynced() {}
    override suspend fun downloadDelta() {}

    override suspend fun uploadJurnalBatch(list: List<JurnalTransactionDto>) {
        client.postRows(baseUrl, HEAD, list.map { it.head })
        client.postRows(baseUrl, DETAIL, list.flatMap { it.details })
    }

    override suspend fun downloadJurnalDelta(lastVersion: Long): List<JurnalTransactionDto> {
        val heads = delta.getJurnalAfter(lastVersion)
        // Skips the detail fetch when no head changed.
        if (heads.isEmpty()) return emptyList()
        val byHead = liveDetails().groupBy { it.headId }
        // A head with no live lines gets an empty list.
        return heads.map { JurnalTransactionDto(it, byHead[it.id].orEmpty().sortedBy { d -> d.idx }) }
    }

    private companion object {
        const val HEAD = "JurnalHead"
        const val DETAIL = "JurnalDetail"
    }
}
