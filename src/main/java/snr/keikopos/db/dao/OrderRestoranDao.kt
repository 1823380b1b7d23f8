/*
 * Declares the Room queries for restaurant orders in OrderRestoran, from which Room generates the
 * implementation. Most reads skip rows whose isDeleted is set, but selectByNoTrx does not.
 * markSelesai and countPending share the status value 'SIAP', so an order counts as pending until
 * that status is set.
 */
package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import snr.keikopos.db.entities.OrderRestoranEntity

@Dao
interface OrderRestoranDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: OrderRestoranEntity)

    @Update
    suspend fun update(entity: OrderRestoranEntity)

    /**
     * Orders with the highest rowVersion come first.
     */
    @Query("SELECT * FROM OrderRestoran WHERE isDeleted = 0 ORDER BY rowVersion DESC")
    suspend fun selectAll(): List<OrderRestoranEntity>

    @Query("SELECT * FROM OrderRestoran WHERE noTrx = :noTrx")
    suspend fun selectByNoTrx(noTrx: String): OrderRestoranEntity?

    @Query("SELECT * FROM OrderRestoran WHERE noMeja = :noMeja AND isDeleted = 0")
    suspend fun selectByMeja(noMeja: String): OrderRestoranEntity?

    @Query("SELECT * FROM OrderRestoran WHERE isDeleted = 0 AND statusDapur = :status")
    suspend fun selectByStatusDapur(status: String): List<OrderRestoranEntity>

    @Query("SELECT * FROM OrderRestoran WHERE isDeleted = 0 AND tipeOrder = :tipeOrder")
    suspend fun selectByTipeOrder(tipeOrder: String): List<OrderRestoranEntity>

    @Query("UPDATE OrderRestoran SET statusDapur = :status WHERE noTrx = :noTrx")
    suspend fun updateStatusDapur(noTrx: String, status: String)

    /**
     * Sets the kitchen status to 'SIAP' together with the finish time, which drops the order out
     * of countPending.
     */
    @Query("UPDATE OrderRestoran SET waktuSelesai = :waktuSelesai, statusDapur = 'SIAP' WHERE noTrx = :noTrx")
    suspend fun markSelesai(noTrx: String, waktuSelesai: String)

    /**
     * rowVersion defaults to the current epoch milliseconds, so each soft delete carries a fresh
     * version unless the caller passes one.
     */
    @Query("UPDATE OrderRestoran SET isDeleted = 1, rowVersion = :rowVersion WHERE id = :id")
    suspend fun softDelete(id: String, rowVersion: Long = System.currentTimeMillis())

    @Query("SELECT COUNT(*) FROM OrderRestoran WHERE isDeleted = 0")
    suspend fun count(): Int

    /**
     * A row whose statusDapur is NULL makes the != test NULL, so that row is not counted.
     */
    @Query("SELECT COUNT(*) FROM OrderRestoran WHERE isDeleted = 0 AND statusDapur != 'SIAP'")
    suspend fun countPending(): Int
}
