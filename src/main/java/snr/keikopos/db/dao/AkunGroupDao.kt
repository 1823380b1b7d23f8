package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import snr.keikopos.db.entities.AkunGroupEntity

/**
 * Room DAO for AkunGroup, the second level of the chart of accounts.
 */
@Dao
interface AkunGroupDao {
    @Upsert
    suspend fun upsert(group: AkunGroupEntity)

    /**
     * Every row is returned, with no isDeleted filter, in aktclass_id order.
     */
    @Query("SELECT * FROM AkunGroup ORDER BY aktclass_id ASC")
    suspend fun selectAll(): List<AkunGroupEntity>
}
