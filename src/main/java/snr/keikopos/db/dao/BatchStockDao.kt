/*
 * Room DAO for BatchStock, which tracks stock per kodeBarang, noBatch and lokasi along with a
 * tglExpired value. The reads cover lookup by item, by batch and by location, a
 * first-expiring-batch pick for issuing stock, and two expiry reports split at a reference date.
 * updateStok writes an absolute quantity, and the usual row-version and isSynced queries support
 * syncing.
 */
package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import snr.keikopos.db.entities.BatchStockEntity

@Dao
interface BatchStockDao {

    @Upsert
    suspend fun upsert(entity: BatchStockEntity)

    @Upsert
    @Transaction
    suspend fun upsert(list: List<BatchStockEntity>)

    /**
     * In SQLite, NULLs sort first under ASC, so batches without an expiry date come first here,
     * unlike in selectFefo.
     */
    @Query("SELECT * FROM BatchStock WHERE kodeBarang = :kodeBarang AND isDeleted = 0 ORDER BY tglExpired ASC")
    suspend fun selectByBarang(kodeBarang: String): List<BatchStockEntity>

    // Batch in stock at the location that expires first (batches without an expiry date come last)
    @Query("SELECT * FROM BatchStock WHERE kodeBarang = :kodeBarang AND lokasi = :lokasi AND isDeleted = 0 AND stok > 0 ORDER BY tglExpired ASC NULLS LAST LIMIT 1")
    suspend fun selectFefo(kodeBarang: String, lokasi: String): BatchStockEntity?

    @Query("SELECT * FROM BatchStock WHERE noBatch = :noBatch AND isDeleted = 0 LIMIT 1")
    suspend fun selectByNoBatch(noBatch: String): BatchStockEntity?

    @Query("SELECT * FROM BatchStock WHERE kodeBarang = :kodeBarang AND noBatch = :noBatch AND lokasi = :lokasi AND isDeleted = 0")
    suspend fun selectByBarcodeAndBatch(kodeBarang: String, noBatch: String, lokasi: String): BatchStockEntity?

    @Query("SELECT * FROM BatchStock WHERE isDeleted = 0 AND tglExpired IS NOT NULL AND tglExpired <= :dateStr")
    suspend fun selectExpired(dateStr: String): List<BatchStockEntity>

    /**
     * The window is open at dateStr and closed at futureDateStr. A batch with tglExpired equal to
     * dateStr is returned by selectExpired and not here, so the two lists never share a row. Both
     * compare the stored value, which is lexical when the dates are text.
     */
    @Query("SELECT * FROM BatchStock WHERE isDeleted = 0 AND tglExpired IS NOT NULL AND tglExpired > :dateStr AND tglExpired <= :futureDateStr")
    suspend fun selectExpiringSoon(dateStr: String, futureDateStr: String): List<BatchStockEntity>

    @Query("SELECT * FROM BatchStock WHERE isDeleted = 0")
    suspend fun selectAll(): List<BatchStockEntity>

    /**
     * Stores newStok as the new total, not an increment, and leaves rowVersion and isSynced
     * unchanged.
     */
    @Query("UPDATE BatchStock SET stok = :newStok WHERE id = :id")
    suspend fun updateStok(id: String, newStok: Double)

    /**
     * Hard-deletes every batch of the item at every location, soft-deleted rows included.
     */
    @Query("DELETE FROM BatchStock WHERE kodeBarang = :kodeBarang")
    suspend fun deleteByBarang(kodeBarang: String)

    /**
     * Returns null when BatchStock has no rows.
     */
    @Query("SELECT MAX(rowVersion) FROM BatchStock")
    suspend fun getMaxRowVersion(): Long?

    @Query("SELECT * FROM BatchStock WHERE rowVersion > :version")
    suspend fun selectAfter(version: Long): List<BatchStockEntity>

    /**
     * Soft-deleted batches are not returned even if they were never synced.
     */
    @Query("SELECT * FROM BatchStock WHERE isDeleted = 0 AND isSynced = 0")
    suspend fun selectUnsynced(): List<BatchStockEntity>

    /**
     * Only isSynced is written; this table's version stores no server id.
     */
    @Query("UPDATE BatchStock SET isSynced = :synced WHERE id = :id")
    suspend fun updateSyncStatus(id: String, synced: Int)
}
