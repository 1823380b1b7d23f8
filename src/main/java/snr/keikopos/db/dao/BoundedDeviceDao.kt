/*
 * Room access to the BoundedDevice table, which can be looked up by device, terminal or hardware
 * id. Rows are soft-deleted through isDeleted, and the table carries the same isSynced, serverId
 * and rowVersion sync fields as the other tables.
 */
package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import snr.keikopos.db.entities.BoundedDeviceEntity

@Dao
interface BoundedDeviceDao {

    @Upsert
    suspend fun upsert(device: BoundedDeviceEntity)

    /**
     * If several live rows share the deviceId, Room returns only the first row the query yields.
     */
    @Query("SELECT * FROM BoundedDevice WHERE deviceId = :deviceId AND isDeleted = 0")
    suspend fun selectByDeviceId(deviceId: String): BoundedDeviceEntity?

    @Query("SELECT * FROM BoundedDevice WHERE terminalId = :terminalId AND isDeleted = 0")
    suspend fun selectByTerminalId(terminalId: String): BoundedDeviceEntity?

    @Query("SELECT * FROM BoundedDevice WHERE isDeleted = 0")
    suspend fun selectAll(): List<BoundedDeviceEntity>

    @Query("SELECT * FROM BoundedDevice WHERE id = :id")
    suspend fun selectById(id: String): BoundedDeviceEntity?

    @Query("SELECT MAX(rowVersion) FROM BoundedDevice")
    suspend fun getMaxRowVersion(): Long?

    @Query("SELECT * FROM BoundedDevice WHERE isSynced = 0")
    suspend fun selectUnsynced(): List<BoundedDeviceEntity>

    @Query("UPDATE BoundedDevice SET isSynced = :isSynced, serverId = :serverId WHERE id = :id")
    suspend fun updateSyncStatus(id: String, isSynced: Int, serverId: String?)

    @Query("SELECT * FROM BoundedDevice WHERE rowVersion > :version")
    suspend fun selectAfter(version: Long): List<BoundedDeviceEntity>

    @Query("SELECT COUNT(*) FROM BoundedDevice WHERE isDeleted = 0")
    suspend fun countActive(): Int

    /**
     * Soft-deleted rows are counted too, because isDeleted is not filtered.
     */
    @Query("SELECT COUNT(*) FROM BoundedDevice WHERE hardwareId = :hardwareId")
    suspend fun countByHardwareId(hardwareId: String): Int

    /**
     * Physically removes every row, including soft-deleted ones, so selectAfter has nothing left
     * to return afterwards.
     */
    @Query("DELETE FROM BoundedDevice")
    suspend fun deleteAll()
}
