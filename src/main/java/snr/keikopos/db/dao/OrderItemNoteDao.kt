/*
 * Declares the Room data-access methods for per-item order notes. Each note has an `id`, belongs
 * to a transaction through `noTrx` and is placed by `urutItem`. Room implements these suspend
 * functions, which read, write, delete or count notes for one transaction.
 */
package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import snr.keikopos.db.entities.OrderItemNoteEntity

/**
 * Akses data catatan per-item order.
 */
@Dao
interface OrderItemNoteDao {

    /**
     * REPLACE means that on a key conflict SQLite deletes the existing row and inserts this one,
     * so no stored field value survives the write.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: OrderItemNoteEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(entities: List<OrderItemNoteEntity>)

    @Update
    suspend fun update(entity: OrderItemNoteEntity)

    /**
     * Returns null when no note has this `id`.
     */
    @Query("SELECT * FROM OrderItemNote WHERE id = :id")
    suspend fun selectById(id: String): OrderItemNoteEntity?

    /** Catatan-catatan untuk satu order, urut sesuai posisi item. */
    @Query("SELECT * FROM OrderItemNote WHERE noTrx = :noTrx ORDER BY urutItem ASC")
    suspend fun selectByNoTrx(noTrx: String): List<OrderItemNoteEntity>

    /** Hapus catatan satu item secara permanen. */
    @Query("DELETE FROM OrderItemNote WHERE noTrx = :noTrx AND urutItem = :urutItem")
    suspend fun deleteByNoTrxAndUrut(noTrx: String, urutItem: Int)

    /** Hapus semua catatan milik satu trx. */
    @Query("DELETE FROM OrderItemNote WHERE noTrx = :noTrx")
    suspend fun deleteByNoTrx(noTrx: String)

    /**
     * Returns 0 for a transaction that has no notes.
     */
    @Query("SELECT COUNT(*) FROM OrderItemNote WHERE noTrx = :noTrx")
    suspend fun countByNoTrx(noTrx: String): Int
}
