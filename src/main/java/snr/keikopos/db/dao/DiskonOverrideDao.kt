package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import snr.keikopos.db.entities.DiskonOverrideEntity

/**
 * Room DAO for DiskonOverride rows; only the sync calls are used.
 */
@Dao
interface DiskonOverrideDao {
    @Query("SELECT * FROM DiskonOverride WHERE isSynced = 0")
    suspend fun selectUnsynced(): List<DiskonOverrideEntity>

    /**
     * Setting isSynced to 1 drops the row from selectUnsynced; a null serverId clears the stored
     * one.
     */
    @Query("UPDATE DiskonOverride SET isSynced = :isSynced, serverId = :serverId WHERE id = :id")
    suspend fun updateSyncStatus(id: String, isSynced: Int, serverId: String?)
}
