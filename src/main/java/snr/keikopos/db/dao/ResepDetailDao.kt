package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import snr.keikopos.db.entities.ResepDetailEntity

@Dao
interface ResepDetailDao {

    @Upsert
    suspend fun upsert(entity: ResepDetailEntity)

    /**
     * Runs the whole list in one transaction, so a failure part way leaves none of the list
     * written.
     */
    @Upsert
    @Transaction
    suspend fun upsert(list: List<ResepDetailEntity>)

    /** Ambil detail satu resep, urut per idx */
    @Query("SELECT * FROM ResepDetail WHERE noResep = :noResep AND isDeleted = 0 ORDER BY idx")
    suspend fun selectByNoResep(noResep: String): List<ResepDetailEntity>

    /** Hapus semua detail satu resep */
    @Query("DELETE FROM ResepDetail WHERE noResep = :noResep")
    suspend fun deleteByNoResep(noResep: String)

    // ── Sync engine ──────────────────────────────────────────

    @Query("SELECT MAX(rowVersion) FROM ResepDetail")
    suspend fun getMaxRowVersion(): Long?

    @Query("SELECT * FROM ResepDetail WHERE rowVersion > :version")
    suspend fun selectAfter(version: Long): List<ResepDetailEntity>

    /**
     * Soft-deleted rows are included, so a deletion that has not yet been sent is picked up here.
     */
    @Query("SELECT * FROM ResepDetail WHERE isSynced = 0")
    suspend fun selectUnsynced(): List<ResepDetailEntity>

    /**
     * synced is passed as an integer flag, 1 for sent and 0 for pending.
     */
    @Query("UPDATE ResepDetail SET isSynced = :synced WHERE id = :id")
    suspend fun updateSyncStatus(id: String, synced: Int)
}
