package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import snr.keikopos.db.entities.MoPulPriceListEntity

/**
 * Room DAO for the prepaid price list, rebuilt from IAK by deleteAll then upsert.
 */
@Dao
interface MoPulPriceListDao {
    @Upsert
    suspend fun upsert(item: MoPulPriceListEntity)

    /**
     * Grouped by type, with the cheapest selling price first.
     */
    @Query("SELECT * FROM MoPulPriceList ORDER BY mopulType ASC, mopulPriceSell ASC")
    suspend fun selectAllList(): List<MoPulPriceListEntity>

    /**
     * Empties the table; the rebuild's upserts follow.
     */
    @Query("DELETE FROM MoPulPriceList")
    suspend fun deleteAll()
}
