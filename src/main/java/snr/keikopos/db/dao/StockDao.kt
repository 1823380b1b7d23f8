/*
 * Room DAO for the Stock table covering single and bulk upserts, lookups by id or kode, prefix
 * deletes, a rowVersion change feed, and a check of Stock totals against BarangVarian totals per
 * Barang. Bulk writes go through upsertBatch into the list upsert. Most reads skip soft-deleted
 * rows, but selectById, deleteByIdPrefix, selectAfter and getMaxRowVersion ignore isDeleted.
 */
package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import snr.keikopos.db.entities.StockEntity

@Dao
interface StockDao {

    @Upsert
    suspend fun upsert(stock: StockEntity)

    @Transaction
    @Upsert
    suspend fun upsert(list: List<StockEntity>)

    @Transaction
    suspend fun upsertBatch(list: List<StockEntity>) {
        // 12,000 rows become chunks of 5000, 5000 and 2000, all inside the one transaction, so a
        // throwing chunk rolls back earlier ones.
        list.chunked(5000).forEach { chunk ->
            upsert(chunk)
        }
    }

    @Query("SELECT * FROM Stock WHERE id = :id")
    suspend fun selectById(id: String): StockEntity?

    @Query("DELETE FROM Stock WHERE id LIKE :prefix || '%'")
    suspend fun deleteByIdPrefix(prefix: String)

    @Query("UPDATE Stock SET isDeleted = :isDeleted WHERE id = :id")
    suspend fun updateIsDeleted(id: String, isDeleted: Int)

    // Sync support
    @Query("SELECT * FROM Stock WHERE rowVersion > :version")
    suspend fun selectAfter(version: Long): List<StockEntity>

    /**
     * MAX over an empty table gives NULL, hence the nullable result; soft-deleted rows count too.
     */
    @Query("SELECT MAX(rowVersion) FROM Stock")
    suspend fun getMaxRowVersion(): Long?

    // Stok untuk satu kode (aktif saja)
    @Query("SELECT * FROM Stock WHERE kode = :kode AND isDeleted = 0")
    suspend fun selectByKode(kode: String): List<StockEntity>

    // Semua stok aktif sekaligus
    @Query("SELECT * FROM Stock WHERE isDeleted = 0")
    suspend fun selectAllStock(): List<StockEntity>

    // Update field used saja (rowVersion tidak diubah)
    @Query("UPDATE Stock SET used = :used WHERE kode = :kode AND isDeleted = 0")
    suspend fun updateUsed(kode: String, used: Double)

    /**
     * Detect barang dengan inkonsistensi stok induk vs sum-varian.
     * Hanya barang aktif yang punya varian aktif; hasilnya barang dengan
     * SUM stok di Stock ≠ SUM stok di BarangVarian.
     */
    @Query(
        """
        SELECT B.kode, B.nama,
            COALESCE((SELECT SUM(s.stok) FROM Stock s WHERE s.kode = B.kode AND s.isDeleted = 0), 0) AS stokInduk,
            COALESCE((SELECT SUM(bv.stok) FROM BarangVarian bv WHERE bv.kodeBarang = B.kode AND bv.isDeleted = 0), 0) AS stokVarian
        FROM Barang B
        WHERE B.isDeleted = 0
            AND (SELECT COUNT(*) FROM BarangVarian bv2 WHERE bv2.kodeBarang = B.kode AND bv2.isDeleted = 0) > 0
            AND COALESCE((SELECT SUM(s.stok) FROM Stock s WHERE s.kode = B.kode AND s.isDeleted = 0), 0)
                != COALESCE((SELECT SUM(bv.stok) FROM BarangVarian bv WHERE bv.kodeBarang = B.kode AND bv.isDeleted = 0), 0)
    """
    )
    /**
     * COALESCE turns a missing sum into 0, so an active Barang with no Stock rows but variants
     * totalling 7 yields stokInduk 0 and stokVarian 7 and is reported.
     */
    suspend fun selectStockVarianDiscrepancy(): List<StockVarianDiscrepancy>
}
