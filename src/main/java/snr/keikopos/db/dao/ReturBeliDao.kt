package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow
import snr.keikopos.db.entities.ReturBeliDetailEntity
import snr.keikopos.db.entities.ReturBeliHeadEntity

/**
 * Heads are written by key, but lines are found by noTrx, not by the head's id.
 */
@Dao
interface ReturBeliDao {

    /** Upsert satu head. */
    @Upsert
    suspend fun upsertHead(head: ReturBeliHeadEntity)

    @Transaction
    @Upsert
    suspend fun upsertDetails(details: List<ReturBeliDetailEntity>)

    /** Live flow semua retur beli. isDeleted=0 only. */
    @Query("SELECT * FROM ReturBeliHead WHERE isDeleted = 0 ORDER BY tanggal DESC")
    fun selectAllHeads(): Flow<List<ReturBeliHeadEntity>>

    /** Does not filter on isDeleted. */
    @Query("SELECT * FROM ReturBeliHead WHERE noTrx = :noTrx")
    suspend fun selectHeadByNoTrx(noTrx: String): ReturBeliHeadEntity?

    @Query("SELECT * FROM ReturBeliDetail WHERE noTrx = :noTrx AND isDeleted = 0 ORDER BY idx ASC")
    suspend fun selectDetailsByNoTrx(noTrx: String): List<ReturBeliDetailEntity>

    /** Lines a delete soft-deleted (isDeleted = 1), which undelete restores. */
    @Query("SELECT * FROM ReturBeliDetail WHERE noTrx = :noTrx AND isDeleted = 1 ORDER BY idx ASC")
    suspend fun selectDeletedDetailsByNoTrx(noTrx: String): List<ReturBeliDetailEntity>

    /** The stored line as is, any isDeleted; the detail trigger reads it as the old state. */
    @Query("SELECT * FROM ReturBeliDetail WHERE id = :id")
    suspend fun selectDetailById(id: String): ReturBeliDetailEntity?

    @Query("SELECT * FROM ReturBeliHead WHERE isSynced = 0")
    suspend fun selectUnsynced(): List<ReturBeliHeadEntity>

    /**
     * A null serverId clears the stored one.
     */
    @Query("UPDATE ReturBeliHead SET isSynced = :isSynced, serverId = :serverId WHERE id = :id")
    suspend fun updateSyncStatus(id: String, isSynced: Int, serverId: String?)

    // ── Sync support ──────────────────────────────────────────────────────────

    @Query("SELECT MAX(rowVersion) FROM ReturBeliHead")
    suspend fun getMaxRowVersion(): Long?

    /** Same rule as JualDao.selectAfterWithCutoff. */
    @Query(
        "SELECT * FROM ReturBeliHead " +
            "WHERE (rowVersion > :lastVersion OR (rowVersion = 0 AND :lastVersion = 0)) " +
            "AND rowVersion >= :cutoff " +
            "ORDER BY rowVersion ASC"
    )
    /**
     * Returns rows above lastVersion and, when lastVersion is 0, also rows never versioned
     * (rowVersion 0), but never rows below cutoff. With lastVersion 0 and cutoff 0 it returns
     * everything; with cutoff 5 the rowVersion 0 rows drop out again.
     */
    suspend fun selectAfterWithCutoff(lastVersion: Long, cutoff: Long): List<ReturBeliHeadEntity>
}
