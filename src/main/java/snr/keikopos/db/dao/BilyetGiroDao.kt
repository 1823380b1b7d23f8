/*
 * Room data access for the BilyetGiro table, where rows are soft-deleted by setting isDeleted and
 * most reads hide those rows. Every write through updateStatus or softDelete stores a rowVersion
 * supplied by the caller. Sync code reads unsynced rows and marks them with updateSyncStatus. It
 * then uses getMaxRowVersion and selectAfter to find rows changed past a version it already knows.
 */
package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow
import snr.keikopos.db.entities.BilyetGiroEntity

@Dao
interface BilyetGiroDao {

    /**
     * Room emits the list again whenever the table changes, with the newest tanggal first.
     */
    @Query("SELECT * FROM BilyetGiro WHERE isDeleted = 0 ORDER BY tanggal DESC")
    fun selectAllFlow(): Flow<List<BilyetGiroEntity>>

    @Query("SELECT * FROM BilyetGiro WHERE isDeleted = 0 ORDER BY tanggal DESC")
    suspend fun selectAllList(): List<BilyetGiroEntity>

    /**
     * isDeleted is not filtered here, so a soft-deleted row is still returned by id.
     */
    @Query("SELECT * FROM BilyetGiro WHERE id = :id")
    suspend fun selectById(id: String): BilyetGiroEntity?

    @Query("SELECT * FROM BilyetGiro WHERE isDeleted = 0 AND noBG = :noBG LIMIT 1")
    suspend fun selectByNoBG(noBG: String): BilyetGiroEntity?

    @Query("SELECT * FROM BilyetGiro WHERE isDeleted = 0 AND noTrx = :noTrx")
    suspend fun selectByNoTrx(noTrx: String): List<BilyetGiroEntity>

    @Query("SELECT * FROM BilyetGiro WHERE isDeleted = 0 AND status = :status ORDER BY tanggal DESC")
    suspend fun selectByStatus(status: String): List<BilyetGiroEntity>

    @Query("SELECT * FROM BilyetGiro WHERE isDeleted = 0 AND tipe = :tipe ORDER BY tanggal DESC")
    suspend fun selectByTipe(tipe: String): List<BilyetGiroEntity>

    /**
     * Only the two listed status values count as active, and rows are sorted so the earliest
     * jatuhTempo comes first.
     */
    @Query("SELECT * FROM BilyetGiro WHERE isDeleted = 0 AND status IN ('BEREDAR', 'JATUH_TEMPO') ORDER BY jatuhTempo ASC")
    suspend fun selectActive(): List<BilyetGiroEntity>

    @Upsert
    suspend fun upsert(bilyetGiro: BilyetGiroEntity)

    /**
     * The given rowVersion is stored with the new status, so selectAfter returns the row when that
     * value is above the version the reader last saw.
     */
    @Query("UPDATE BilyetGiro SET status = :status, rowVersion = :rowVersion WHERE id = :id")
    suspend fun updateStatus(id: String, status: String, rowVersion: Long)

    @Query("UPDATE BilyetGiro SET isDeleted = 1, rowVersion = :rowVersion WHERE id = :id")
    suspend fun softDelete(id: String, rowVersion: Long)

    @Query("SELECT COUNT(*) FROM BilyetGiro WHERE isDeleted = 0")
    suspend fun count(): Int

    @Query("SELECT COUNT(*) FROM BilyetGiro WHERE isDeleted = 0 AND status = :status")
    suspend fun countByStatus(status: String): Int

    // Sinkronisasi
    @Query("SELECT * FROM BilyetGiro WHERE isSynced = 0 AND isDeleted = 0")
    suspend fun selectUnsynced(): List<BilyetGiroEntity>

    @Query("UPDATE BilyetGiro SET isSynced = :isSynced, serverId = :serverId WHERE id = :id")
    suspend fun updateSyncStatus(id: String, isSynced: Int, serverId: String?)

    /**
     * Returns null on an empty table, because MAX over no rows is NULL.
     */
    @Query("SELECT MAX(rowVersion) FROM BilyetGiro")
    suspend fun getMaxRowVersion(): Long?

    @Query("SELECT * FROM BilyetGiro WHERE rowVersion > :version")
    suspend fun selectAfter(version: Long): List<BilyetGiroEntity>
}
