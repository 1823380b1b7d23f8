package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import snr.keikopos.db.entities.JurnalDetailEntity
import snr.keikopos.db.entities.JurnalHeadEntity
import snr.keikopos.models.JurnalTransactionDto

/**
 * Repository for journal entries (head and detail lines), with sync with a server copy.
 */
interface JurnalRepository {
    /**
     * Emits the heads as a Flow; getAllHeadList is the one-shot read of the same rows.
     */
    fun getAllHeads(): Flow<List<JurnalHeadEntity>>
    /**
     * Null when no head has this id.
     */
    suspend fun getHeadById(id: String): JurnalHeadEntity?
    suspend fun getHeadByNoTrx(noTrx: String): JurnalHeadEntity?
    suspend fun getDetailsByHeadId(headId: String): List<JurnalDetailEntity>
    /**
     * Returns one page of heads; countHeads takes the same search, from and to, so both must be
     * given alike for the page count to match.
     */
    suspend fun getPagedHeads(search: String, from: Long, to: Long, limit: Int, offset: Int): List<JurnalHeadEntity>
    suspend fun countHeads(search: String, from: Long, to: Long): Int
    suspend fun countByPeriod(from: Long, to: Long): Int
    suspend fun saveHeadAndDetails(head: JurnalHeadEntity, details: List<JurnalDetailEntity>)
    suspend fun deleteHead(id: String)
    /** Deletes the automatic journals made from the transactions of that date. */
    suspend fun deleteAutoBySourceDate(dateStr: String)
    suspend fun getAllHeadList(): List<JurnalHeadEntity>
    suspend fun getHeadsByPeriod(from: Long, to: Long): List<JurnalHeadEntity>
    /**
     * Null when no head number carries this prefix yet.
     */
    suspend fun getMaxNoTrxWithPrefix(prefix: String): String?
    suspend fun getMaxRowVersion(): Long?
    suspend fun selectUnsynced(): List<JurnalHeadEntity>
    /**
     * isSynced is an Int flag, 1 meaning synced as in the other repositories here.
     */
    suspend fun updateSyncStatus(id: String, isSynced: Int, serverId: String?)
    suspend fun uploadUnsynced()
    suspend fun downloadDelta()
    suspend fun uploadJurnalBatch(list: List<JurnalTransactionDto>)
    /** Journals whose head version is above [lastVersion], with their details. */
    suspend fun downloadJurnalDelta(lastVersion: Long): List<JurnalTransactionDto>
}
