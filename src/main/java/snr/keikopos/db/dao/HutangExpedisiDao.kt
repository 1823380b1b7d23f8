/*
 * Room access to the HutangExpedisi table, whose rows point to an Expedisi through expedisiId.
 * Rows are soft-deleted through isDeleted and carry the same isSynced, serverId and rowVersion
 * sync fields. Per-expedisi reads and the sumByExpedisi total both skip deleted rows.
 */
package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow
import snr.keikopos.db.entities.HutangExpedisiEntity

@Dao
interface HutangExpedisiDao {

    @Query("SELECT * FROM HutangExpedisi WHERE isDeleted = 0 ORDER BY tanggal DESC")
    fun selectAllFlow(): Flow<List<HutangExpedisiEntity>>

    @Query("SELECT * FROM HutangExpedisi WHERE isDeleted = 0 ORDER BY tanggal DESC")
    suspend fun selectAllList(): List<HutangExpedisiEntity>

    @Query("SELECT * FROM HutangExpedisi WHERE expedisiId = :expedisiId AND isDeleted = 0 ORDER BY tanggal DESC")
    suspend fun selectByExpedisi(expedisiId: String): List<HutangExpedisiEntity>

    @Query("SELECT * FROM HutangExpedisi WHERE id = :id")
    suspend fun selectById(id: String): HutangExpedisiEntity?

    @Upsert
    suspend fun upsert(hutang: HutangExpedisiEntity)

    @Query("UPDATE HutangExpedisi SET isDeleted = 1, rowVersion = :rowVersion WHERE id = :id")
    suspend fun softDelete(id: String, rowVersion: Long)

    /**
     * Returns null rather than 0 when the expedisi has no live rows, because SUM over no rows is
     * NULL.
     */
    @Query("SELECT SUM(jumlah) FROM HutangExpedisi WHERE expedisiId = :expedisiId AND isDeleted = 0")
    suspend fun sumByExpedisi(expedisiId: String): Double?


    @Query("SELECT COUNT(*) FROM HutangExpedisi WHERE isDeleted = 0")
    suspend fun count(): Int

    /**
     * A row that was soft-deleted before it was synced is not returned here.
     */
    @Query("SELECT * FROM HutangExpedisi WHERE isSynced = 0 AND isDeleted = 0")
    suspend fun selectUnsynced(): List<HutangExpedisiEntity>

    @Query("UPDATE HutangExpedisi SET isSynced = :isSynced, serverId = :serverId WHERE id = :id")
    suspend fun updateSyncStatus(id: String, isSynced: Int, serverId: String?)

    /**
     * Null when the table is empty; soft-deleted rows count toward the maximum.
     */
    @Query("SELECT MAX(rowVersion) FROM HutangExpedisi")
    suspend fun getMaxRowVersion(): Long?

    @Query("SELECT * FROM HutangExpedisi WHERE rowVersion > :version")
    suspend fun selectAfter(version: Long): List<HutangExpedisiEntity>
}
