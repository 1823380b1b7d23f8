/*
 * Stores purchases as one BeliHead row per transaction plus BeliDetail lines linked by noTrx,
 * written through separate head and detail upserts. Active reads filter isDeleted = 0. Lookups by
 * id or noTrx and the deleted-lines query also see soft-deleted rows, so delete and undelete can
 * work on them. Uploads use isSynced with a serverId, and pulls use rowVersion with a cutoff.
 */
package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow
import snr.keikopos.db.entities.BeliDetailEntity
import snr.keikopos.db.entities.BeliHeadEntity

@Dao
interface BeliDao {

    /** Upsert satu head. */
    @Upsert
    suspend fun upsertHead(head: BeliHeadEntity)

    @Transaction
    @Upsert
    suspend fun upsertHeads(heads: List<BeliHeadEntity>)

    /** Chunk 5000 baris per upsert, semuanya dalam satu transaksi. */
    @Transaction
    suspend fun upsertHeadsBatch(heads: List<BeliHeadEntity>) {
        // For 12000 heads that is three calls of 5000, 5000 and 2000; an empty list makes none.
        heads.chunked(5000).forEach { chunk ->
            upsertHeads(chunk)
        }
    }

    @Transaction
    @Upsert
    suspend fun upsertDetails(details: List<BeliDetailEntity>)

    @Transaction
    suspend fun upsertDetailsBatch(details: List<BeliDetailEntity>) {
        // Same chunking as upsertHeadsBatch, applied to lines.
        details.chunked(5000).forEach { chunk ->
            upsertDetails(chunk)
        }
    }

    /** Live flow semua pembelian. isDeleted=0 only. */
    @Query("SELECT * FROM BeliHead WHERE isDeleted = 0 ORDER BY tanggal DESC")
    fun selectAllHeads(): Flow<List<BeliHeadEntity>>

    @Query("SELECT * FROM BeliDetail WHERE noTrx = :noTrx AND isDeleted = 0 ORDER BY idx ASC")
    suspend fun selectDetailsByNoTrx(noTrx: String): List<BeliDetailEntity>

    /** Lines a delete soft-deleted (isDeleted = 1), which undelete restores. */
    @Query("SELECT * FROM BeliDetail WHERE noTrx = :noTrx AND isDeleted = 1 ORDER BY idx ASC")
    suspend fun selectDeletedDetailsByNoTrx(noTrx: String): List<BeliDetailEntity>

    @Query("SELECT * FROM BeliDetail WHERE isDeleted = 0")
    suspend fun selectAllDetails(): List<BeliDetailEntity>

    /** The stored line as is, any isDeleted; the detail trigger reads it as the old state. */
    @Query("SELECT * FROM BeliDetail WHERE id = :id")
    suspend fun selectDetailById(id: String): BeliDetailEntity?

    /** Does not filter on isDeleted. */
    @Query("SELECT * FROM BeliHead WHERE noTrx = :noTrx")
    suspend fun selectHeadByNoTrx(noTrx: String): BeliHeadEntity?

    @Query("SELECT * FROM BeliHead WHERE id = :id")
    suspend fun selectHeadById(id: String): BeliHeadEntity?

    @Query("SELECT * FROM BeliHead WHERE isSynced = 0")
    suspend fun selectUnsynced(): List<BeliHeadEntity>

    /**
     * Records the upload result with the serverId; the head leaves selectUnsynced only when
     * isSynced is set to something other than 0.
     */
    @Query("UPDATE BeliHead SET isSynced = :isSynced, serverId = :serverId WHERE id = :id")
    suspend fun updateSyncStatus(id: String, isSynced: Int, serverId: String?)

    // ── Sync support ──────────────────────────────────────────────────────────

    @Query("SELECT MAX(rowVersion) FROM BeliHead")
    suspend fun getMaxRowVersion(): Long?

    /** Same rule as JualDao.selectAfterWithCutoff. */
    @Query(
        "SELECT * FROM BeliHead " +
            "WHERE (rowVersion > :lastVersion OR (rowVersion = 0 AND :lastVersion = 0)) " +
            "AND rowVersion >= :cutoff " +
            "ORDER BY rowVersion ASC"
    )
    /**
     * A row qualifies if its rowVersion is above lastVersion, or is 0 while lastVersion is 0, and
     * the rowVersion is also at least cutoff. With lastVersion 10 and cutoff 5, that gives rows
     * from 11 up. With lastVersion 0 and cutoff 0, rows still at 0 are included. With lastVersion
     * 0 and cutoff 3, rows at 0 fail the cutoff and only rows from 3 up come back.
     */
    suspend fun selectAfterWithCutoff(lastVersion: Long, cutoff: Long): List<BeliHeadEntity>
}
