package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import snr.keikopos.db.entities.AkunHeaderEntity

/**
 * Room DAO for AkunHeader, the third level of the chart of accounts.
 */
@Dao
interface AkunHeaderDao {
    @Upsert
    suspend fun upsert(header: AkunHeaderEntity)

    /**
     * Every row is returned, with no isDeleted filter, in aktord_id order.
     */
    @Query("SELECT * FROM AkunHeader ORDER BY aktord_id ASC")
    suspend fun selectAll(): List<AkunHeaderEntity>
}
