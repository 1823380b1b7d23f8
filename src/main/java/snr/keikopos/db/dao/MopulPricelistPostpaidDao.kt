package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import snr.keikopos.db.entities.MopulPricelistPostpaidEntity

/**
 * Room DAO for the postpaid price list, rebuilt from IAK by deleteAll then upsert.
 */
@Dao
interface MopulPricelistPostpaidDao {
    @Upsert
    suspend fun upsert(item: MopulPricelistPostpaidEntity)

    /**
     * Empties the table before the rebuild upserts every row again.
     */
    @Query("DELETE FROM MopulPricelistPostpaid")
    suspend fun deleteAll()
}
