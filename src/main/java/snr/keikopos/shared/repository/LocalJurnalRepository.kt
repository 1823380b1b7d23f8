/*
 * Keeps journal heads and their detail lines in local storage through two DAOs, and implements the
 * same repository interface that it can optionally delegate to as a remote source. Plain reads and
 * writes go straight to the DAOs. Saving writes the head before its details, and deletion removes
 * details before the head. Sync runs both ways: uploadUnsynced pushes unsynced heads with their
 * details in batches, and downloadDelta passes the highest local row version to the remote and
 * stores what comes back as synced. With no remote source, every sync and remote method does
 * nothing or returns an empty list.
 */
package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import snr.keikopos.db.dao.JurnalDetailDao
import snr.keikopos.db.dao.JurnalHeadDao
import snr.keikopos.db.entities.JurnalDetailEntity
import snr.keikopos.db.entities.JurnalHeadEntity
import snr.keikopos.models.JurnalTransactionDto
import snr.keikopos.models.toEntity
import snr.keikopos.models.toModel
import kotlin.coroutines.cancellation.CancellationException

/**
 * When remoteSource is null the repository works local-only.
 */
class LocalJurnalRepository(
    private val jurnalHeadDao: JurnalHeadDao,
    private val jurnalDetailDao: JurnalDetailDao,
    private val remoteSource: JurnalRepository? = null
) : JurnalRepository {
    override fun getAllHeads(): Flow<List<JurnalHeadEntity>> = jurnalHeadDao.selectAllHeads()
    override suspend fun getHeadById(id: String): JurnalHeadEntity? = jurnalHeadDao.selectHeadById(id)
    override suspend fun getHeadByNoTrx(noTrx: String): JurnalHeadEntity? = jurnalHeadDao.selectHeadByNoTrx(noTrx)
    override suspend fun getDetailsByHeadId(headId: String): List<JurnalDetailEntity> = jurnalDetailDao.selectDetailsByHeadId(headId)
    override suspend fun getPagedHeads(search: String, from: Long, to: Long, limit: Int, offset: Int): List<JurnalHeadEntity> =
        jurnalHeadDao.selectPaged(search, from, to, limit, offset)
    override suspend fun countHeads(search: String, from: Long, to: Long): Int =
        jurnalHeadDao.countFiltered(search, from, to)
    override suspend fun countByPeriod(from: Long, to: Long): Int =
        jurnalHeadDao.countByPeriod(from, to)


    override suspend fun saveHeadAndDetails(head: JurnalHeadEntity, details: List<JurnalDetailEntity>) {
        jurnalHeadDao.upsertHead(head)
        jurnalDetailDao.upsertDetails(details)
    }

    override suspend fun deleteHead(id: String) {
        // Details go first, then the head, which is the reverse of the save order.
        jurnalDetailDao.deleteDetailsByHeadId(id)
        jurnalHeadDao.deleteHead(id)
    }

    override suspend fun deleteAutoBySourceDate(dateStr: String) {
        jurnalDetailDao.deleteAutoDetailsBySourceDate(dateStr)
        jurnalHeadDao.deleteAutoBySourceDate(dateStr)
    }

    override suspend fun getAllHeadList(): List<JurnalHeadEntity> = jurnalHeadDao.selectAllHeadList()
    override suspend fun getHeadsByPeriod(from: Long, to: Long): List<JurnalHeadEntity> =
        jurnalHeadDao.selectByPeriod(from, to)


    override suspend fun getMaxNoTrxWithPrefix(prefix: String): String? = jurnalHeadDao.getMaxNoTrxWithPrefix(prefix)

    override suspend fun getMaxRowVersion(): Long? = jurnalHeadDao.getMaxRowVersion()
    override suspend fun selectUnsynced(): List<JurnalHeadEntity> = jurnalHeadDao.selectUnsynced()
    override suspend fun updateSyncStatus(id: String, isSynced: Int, serverId: String?) = jurnalHeadDao.updateSyncStatus(id, isSynced, serverId)
    
    override suspend fun uploadUnsynced() {
        val remote = remoteSource ?: return
        val unsyncedHeads = jurnalHeadDao.selectUnsynced()
        if (unsyncedHeads.isEmpty()) return

        var successCount = 0
        // Heads are uploaded ten at a time; for example, 23 unsynced heads give batches of 10, 10
        // and 3. A failing batch is logged and skipped, so its heads keep their unsynced status
        // for a later call.
        unsyncedHeads.chunked(10).forEach { batch ->
            try {
                val dtos = batch.map { head ->
                    JurnalTransactionDto(
                        head = head.toModel(),
                        details = jurnalDetailDao.selectDetailsByHeadId(head.id).map { it.toModel() }
                    )
                }
                remote.uploadJurnalBatch(dtos)
                // Heads are marked synced only after the remote upload returns, and no server id
                // is recorded.
                batch.forEach { jurnalHeadDao.updateSyncStatus(it.id, 1, null) }
                successCount += batch.size
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the general catch below does not swallow coroutine
                // cancellation.
                throw e
            } catch (e: Exception) {
                println("Batch Sync Jurnal failed: ${e.message}")
            }
        }
        if (successCount > 0) SyncTracker.addUploaded("Jurnal", successCount)
    }

    override suspend fun downloadDelta() {
        val remote = remoteSource ?: return
        // An empty local table yields 0, so the first download asks for everything from version
        // zero.
        val lastVersion = jurnalHeadDao.getMaxRowVersion() ?: 0L
        val remoteItems = remote.downloadJurnalDelta(lastVersion)
        if (remoteItems.isNotEmpty()) {
            // Downloaded rows get isSynced = 1, the same value a successful upload sets.
            val heads = remoteItems.map { it.head.toEntity().copy(isSynced = 1) }
            val details = remoteItems.flatMap { it.details.map { d -> d.toEntity().copy(isSynced = 1) } }
            jurnalHeadDao.upsertHeadsBatch(heads)
            jurnalDetailDao.upsertDetailsBatch(details)
            // The count is of transactions, not of heads plus detail lines.
            SyncTracker.addRetrieved("Jurnal", remoteItems.size)
        }
    }

    override suspend fun uploadJurnalBatch(list: List<JurnalTransactionDto>) {
        remoteSource?.uploadJurnalBatch(list)
    }

    override suspend fun downloadJurnalDelta(lastVersion: Long): List<JurnalTransactionDto> {
        return remoteSource?.downloadJurnalDelta(lastVersion) ?: emptyList()
    }
}
