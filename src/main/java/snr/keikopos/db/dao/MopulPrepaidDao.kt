/*
 * Room queries for prepaid top-up rows, in the same shape as the postpaid DAO.
 */
package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow
import snr.keikopos.db.entities.MopulPrepaidEntity

/**
 * Room DAO for MopulPrepaid (prepaid top-up) transactions.
 */
@Dao
interface MopulPrepaidDao {
    @Upsert
    suspend fun upsert(item: MopulPrepaidEntity)

    /**
     * The highest rowVersion comes first; soft-deleted rows never appear.
     */
    @Query("SELECT * FROM MopulPrepaid WHERE isDeleted = 0 ORDER BY rowVersion DESC")
    fun selectAll(): Flow<List<MopulPrepaidEntity>>

    /**
     * Soft-deleted rows are included, so deletions reach the server.
     */
    @Query("SELECT * FROM MopulPrepaid WHERE isSynced = 0")
    suspend fun selectUnsynced(): List<MopulPrepaidEntity>

    @Query("UPDATE MopulPrepaid SET isSynced = :isSynced, serverId = :serverId WHERE id = :id")
    suspend fun updateSyncStatus(id: String, isSynced: Int, serverId: String?)
}
