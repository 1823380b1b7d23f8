/*
 * Room queries for postpaid payment rows: selectAll streams the live ones, and the sync pair reads
 * pending rows and sets their status.
 */
package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow
import snr.keikopos.db.entities.MopulPostpaidEntity

/**
 * Room DAO for MopulPostpaid (postpaid payment) transactions.
 */
@Dao
interface MopulPostpaidDao {
    @Upsert
    suspend fun upsert(item: MopulPostpaidEntity)

    /**
     * Soft-deleted rows are left out; the highest rowVersion comes first.
     */
    @Query("SELECT * FROM MopulPostpaid WHERE isDeleted = 0 ORDER BY rowVersion DESC")
    fun selectAll(): Flow<List<MopulPostpaidEntity>>

    /**
     * No isDeleted filter, so soft-deleted rows are uploaded too.
     */
    @Query("SELECT * FROM MopulPostpaid WHERE isSynced = 0")
    suspend fun selectUnsynced(): List<MopulPostpaidEntity>

    /**
     * A null serverId is written as NULL.
     */
    @Query("UPDATE MopulPostpaid SET isSynced = :isSynced, serverId = :serverId WHERE id = :id")
    suspend fun updateSyncStatus(id: String, isSynced: Int, serverId: String?)
}
