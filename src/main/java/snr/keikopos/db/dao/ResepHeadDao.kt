/*
 * Room data access for ResepHead rows. It covers reads that hide soft-deleted rows, direct column
 * updates, a hard delete and the queries a sync engine uses. The readers filter on isDeleted = 0
 * but the sync queries do not, so flagged rows still come back from selectAfter and
 * selectUnsynced.
 */
package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import snr.keikopos.db.entities.ResepHeadEntity

/**
 * The single-row reads return null both when no row exists and when the row is flagged deleted.
 * getMaxRowVersion returns null on an empty table because MAX over no rows is NULL. selectAfter
 * uses a strict greater-than, so passing that maximum returns an empty list.
 */
@Dao
interface ResepHeadDao {

    // ── Upsert ───────────────────────────────────────────────

    @Upsert
    suspend fun upsert(entity: ResepHeadEntity)

    @Upsert
    @Transaction
    suspend fun upsert(list: List<ResepHeadEntity>)

    // ── Query ─────────────────────────────────────────────────

    @Query("SELECT * FROM ResepHead WHERE id = :id AND isDeleted = 0")
    suspend fun selectById(id: String): ResepHeadEntity?

    @Query("SELECT * FROM ResepHead WHERE noResep = :noResep AND isDeleted = 0")
    suspend fun selectByNoResep(noResep: String): ResepHeadEntity?

    /** Semua resep, urut terbaru */
    @Query("SELECT * FROM ResepHead WHERE isDeleted = 0 ORDER BY tglResep DESC")
    suspend fun selectAll(): List<ResepHeadEntity>

    /** Filter periode */
    @Query("SELECT * FROM ResepHead WHERE isDeleted = 0 AND tglResep BETWEEN :dari AND :sampai ORDER BY tglResep DESC")
    suspend fun selectByPeriode(dari: String, sampai: String): List<ResepHeadEntity>

    // ── Status mutations ──────────────────────────────────────

    @Query("UPDATE ResepHead SET status = :status WHERE id = :id")
    suspend fun updateStatus(id: String, status: String)

    /** Link ke noTrxJual */
    @Query("UPDATE ResepHead SET noTrxJual = :noTrx WHERE id = :id")
    suspend fun linkToPenjualan(id: String, noTrx: String)

    // ── Hard delete ───────────────────────────────────────────

    @Query("DELETE FROM ResepHead WHERE id = :id")
    suspend fun deleteById(id: String)

    // ── Sync engine ──────────────────────────────────────────

    @Query("SELECT MAX(rowVersion) FROM ResepHead")
    suspend fun getMaxRowVersion(): Long?

    @Query("SELECT * FROM ResepHead WHERE rowVersion > :version")
    suspend fun selectAfter(version: Long): List<ResepHeadEntity>

    /**
     * Soft-deleted rows are included, so unsent deletions are pushed too.
     */
    @Query("SELECT * FROM ResepHead WHERE isSynced = 0")
    suspend fun selectUnsynced(): List<ResepHeadEntity>

    /**
     * Sets the flag and the error text in one statement, and passing null for error clears any
     * stored message.
     */
    @Query("UPDATE ResepHead SET isSynced = :synced, syncError = :error WHERE id = :id")
    suspend fun updateSyncStatus(id: String, synced: Int, error: String?)
}
