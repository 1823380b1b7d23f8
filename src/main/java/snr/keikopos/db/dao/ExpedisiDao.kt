/*
 * Room access to the Expedisi table. Live rows are listed by nama from A to Z, and a delete only
 * sets isDeleted and a new rowVersion. Sync reads unsynced live rows, plus any rows past a given
 * version.
 */
package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow
import snr.keikopos.db.entities.ExpedisiEntity

@Dao
interface ExpedisiDao {

    @Query("SELECT * FROM Expedisi WHERE isDeleted = 0 ORDER BY nama ASC")
    fun selectAllFlow(): Flow<List<ExpedisiEntity>>

    @Query("SELECT * FROM Expedisi WHERE isDeleted = 0 ORDER BY nama ASC")
    suspend fun selectAllList(): List<ExpedisiEntity>

    /**
     * Soft-deleted rows are still found by id.
     */
    @Query("SELECT * FROM Expedisi WHERE id = :id")
    suspend fun selectById(id: String): ExpedisiEntity?

    @Query("SELECT * FROM Expedisi WHERE nama = :nama AND isDeleted = 0 LIMIT 1")
    suspend fun selectByNama(nama: String): ExpedisiEntity?

    @Upsert
    suspend fun upsert(expedisi: ExpedisiEntity)

    /**
     * The row stays in the table, and selectAfter ignores isDeleted, so the deletion is still
     * returned once its rowVersion is above the reader's last version.
     */
    @Query("UPDATE Expedisi SET isDeleted = 1, rowVersion = :rowVersion WHERE id = :id")
    suspend fun softDelete(id: String, rowVersion: Long)

    @Query("SELECT COUNT(*) FROM Expedisi WHERE isDeleted = 0")
    suspend fun count(): Int

    @Query("SELECT * FROM Expedisi WHERE isSynced = 0 AND isDeleted = 0")
    suspend fun selectUnsynced(): List<ExpedisiEntity>

    /**
     * isSynced is an integer that selectUnsynced matches against 0, and passing a null serverId
     * clears the stored one.
     */
    @Query("UPDATE Expedisi SET isSynced = :isSynced, serverId = :serverId WHERE id = :id")
    suspend fun updateSyncStatus(id: String, isSynced: Int, serverId: String?)

    @Query("SELECT MAX(rowVersion) FROM Expedisi")
    suspend fun getMaxRowVersion(): Long?

    @Query("SELECT * FROM Expedisi WHERE rowVersion > :version")
    suspend fun selectAfter(version: Long): List<ExpedisiEntity>
}
