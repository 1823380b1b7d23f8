package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import snr.keikopos.db.entities.AkunCategoryEntity

/**
 * Room DAO for AkunCategory, the top level of the chart of accounts.
 */
@Dao
interface AkunCategoryDao {
    @Upsert
    suspend fun upsert(category: AkunCategoryEntity)

    /**
     * Every row is returned, with no isDeleted filter, in aktcat_id order.
     */
    @Query("SELECT * FROM AkunCategory ORDER BY aktcat_id ASC")
    suspend fun selectAll(): List<AkunCategoryEntity>
}
