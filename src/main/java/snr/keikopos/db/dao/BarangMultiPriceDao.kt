/*
 * Stores per-item price rows that can be looked up by item kode or by barcode. Both lookups return
 * only non-deleted rows, sorted by qty ascending.
 */
package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import snr.keikopos.db.entities.BarangMultiPriceEntity

@Dao
interface BarangMultiPriceDao {

    @Upsert
    suspend fun upsert(multiPrice: BarangMultiPriceEntity)

    /**
     * All rows of the list go in one transaction.
     */
    @Transaction
    @Upsert
    suspend fun upsert(list: List<BarangMultiPriceEntity>)

    /**
     * Chunks of at most 5000 rows inside a single transaction.
     */
    @Transaction
    suspend fun upsertBatch(list: List<BarangMultiPriceEntity>) {
        list.chunked(5000).forEach { chunk ->
            upsert(chunk)
        }
    }

    /**
     * An item with rows for qty 1, 6 and 12 gets them back in that order.
     */
    @Query("SELECT * FROM BarangMultiPrice WHERE kode = :kode AND isDeleted = 0 ORDER BY qty ASC")
    suspend fun selectByKode(kode: String): List<BarangMultiPriceEntity>

    /**
     * Same filter and order as selectByKode, keyed on barcode instead.
     */
    @Query("SELECT * FROM BarangMultiPrice WHERE barcode = :barcode AND isDeleted = 0 ORDER BY qty ASC")
    suspend fun selectByBarcode(barcode: String): List<BarangMultiPriceEntity>

    /**
     * Soft delete: the row stays with isDeleted = 1 and is marked unsynced.
     */
    @Query("UPDATE BarangMultiPrice SET isDeleted = 1, isSynced = 0 WHERE id = :id")
    suspend fun deleteById(id: String)

    // Sync support
    @Query("SELECT * FROM BarangMultiPrice WHERE rowVersion > :version ORDER BY rowVersion ASC")
    suspend fun selectAfter(version: Long): List<BarangMultiPriceEntity>

    /**
     * Null when the table is empty.
     */
    @Query("SELECT MAX(rowVersion) FROM BarangMultiPrice")
    suspend fun getMaxRowVersion(): Long?
}
