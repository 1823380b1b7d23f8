/*
 * Keeps cart lines in RestoCart, keyed by mejaId. They are read back per mejaId or all together,
 * and cleared the same two ways.
 */
package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import snr.keikopos.db.entities.RestoCartEntity

@Dao
interface RestoCartDao {
    @Query("SELECT * FROM RestoCart WHERE mejaId = :mejaId")
    suspend fun getByMeja(mejaId: String): List<RestoCartEntity>

    @Query("SELECT * FROM RestoCart")
    suspend fun getAll(): List<RestoCartEntity>

    /**
     * REPLACE deletes a conflicting row and inserts the new one, so a repeated key overwrites the
     * earlier line.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(items: List<RestoCartEntity>)

    @Query("DELETE FROM RestoCart WHERE mejaId = :mejaId")
    suspend fun clearByMeja(mejaId: String)

    @Query("DELETE FROM RestoCart")
    suspend fun clearAll()
}
