/*
 * Reads and writes items in the Barang table. Every list and lookup hides soft-deleted rows,
 * except selectEntityById and the sync queries. The v_Barang queries return v_BarangModel rows
 * that pair each item with a stok figure summed from Stock by kode, across all locations or at
 * one. Sync pulls changes by rowVersion and uploads local edits found by isSynced.
 */
package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow
import snr.keikopos.db.entities.BarangEntity
import snr.keikopos.models.v_BarangModel

@Dao
interface BarangDao {

    @Upsert
    suspend fun upsert(barang: BarangEntity)

    /**
     * The whole list is written in one transaction, so a failure partway leaves none of it stored.
     */
    @Transaction
    @Upsert
    suspend fun upsert(list: List<BarangEntity>)

    @Transaction
    suspend fun upsertBatch(list: List<BarangEntity>) {
        // 12000 rows become upserts of 5000, 5000 and 2000, all inside this method's transaction,
        // so they commit or roll back together; an empty list makes no calls.
        list.chunked(5000).forEach { chunk ->
            upsert(chunk)
        }
    }

    /** Live flow semua barang aktif. */
    @Query("SELECT * FROM Barang WHERE isDeleted = 0 ORDER BY nama ASC")
    fun selectAllFlow(): Flow<List<BarangEntity>>

    @Query("SELECT * FROM Barang WHERE isDeleted = 0 ORDER BY nama ASC")
    suspend fun selectAllList(): List<BarangEntity>

    /**
     * offset counts rows, not pages: with limit 50, the third page starts at offset 100.
     */
    @Query("SELECT * FROM Barang WHERE isDeleted = 0 ORDER BY nama ASC LIMIT :limit OFFSET :offset")
    suspend fun selectPaged(limit: Long, offset: Long): List<BarangEntity>

    /** Paged + filter (search kode/nama). */
    @Query(
        "SELECT * FROM Barang " +
            "WHERE isDeleted = 0 " +
            "AND (LOWER(kode) LIKE LOWER('%' || :query || '%') " +
            "OR LOWER(nama) LIKE LOWER('%' || :query || '%')) " +
            "ORDER BY nama ASC " +
            "LIMIT :limit OFFSET :offset"
    )
    /**
     * An empty query makes the pattern '%', which matches every active row whose kode or nama is
     * not null; % or _ typed into the query act as wildcards.
     */
    suspend fun selectFilteredPaged(query: String, limit: Long, offset: Long): List<BarangEntity>

    /**
     * Keep this WHERE clause the same as in selectFilteredPaged, or the page count will not match
     * the rows returned.
     */
    @Query(
        "SELECT COUNT(*) FROM Barang " +
            "WHERE isDeleted = 0 " +
            "AND (LOWER(kode) LIKE LOWER('%' || :query || '%') " +
            "OR LOWER(nama) LIKE LOWER('%' || :query || '%'))"
    )
    suspend fun selectFilteredCount(query: String): Long

    /**
     * The stored row as is, deleted or not; saveBarang reads it as the old state for the trigger.
     */
    @Query("SELECT * FROM Barang WHERE id = :id")
    suspend fun selectEntityById(id: String): BarangEntity?

    // ── v_Barang: barang aktif + stok (jumlah semua lokasi, atau satu lokasi) ──

    @Query(
        "SELECT B.id, B.kode, B.nama, B.jenis, B.satuan, B.hpp, B.harga, B.disc, B.supplier, " +
            "B.stocked, B.bkp, B.status, B.created, B.modified, B.userId, B.rowVersion, B.isDeleted, " +
            "B.tipeProduk, B.lastHpp, " +
            "COALESCE((SELECT SUM(S.stok) FROM Stock S WHERE S.kode = B.kode AND S.isDeleted = 0), 0.0) AS stok " +
            "FROM Barang B WHERE B.isDeleted = 0 ORDER BY B.nama ASC"
    )
    /**
     * stok sums the non-deleted Stock rows with the item's kode at every location, so 20 at UTAMA
     * plus 5 elsewhere gives 25; COALESCE turns no rows into 0.0.
     */
    suspend fun selectAllVBarang(): List<v_BarangModel>

    @Query(
        "SELECT B.id, B.kode, B.nama, B.jenis, B.satuan, B.hpp, B.harga, B.disc, B.supplier, " +
            "B.stocked, B.bkp, B.status, B.created, B.modified, B.userId, B.rowVersion, B.isDeleted, " +
            "B.tipeProduk, B.lastHpp, " +
            "COALESCE((SELECT SUM(S.stok) FROM Stock S WHERE S.kode = B.kode AND S.isDeleted = 0), 0.0) AS stok " +
            "FROM Barang B WHERE B.kode = :kode AND B.isDeleted = 0 LIMIT 1"
    )
    /**
     * If two active items share a kode, LIMIT 1 returns one of them and the query does not say
     * which.
     */
    suspend fun selectByKode(kode: String): v_BarangModel?

    @Query(
        "SELECT B.id, B.kode, B.nama, B.jenis, B.satuan, B.hpp, B.harga, B.disc, B.supplier, " +
            "B.stocked, B.bkp, B.status, B.created, B.modified, B.userId, B.rowVersion, B.isDeleted, " +
            "B.tipeProduk, B.lastHpp, " +
            "COALESCE((SELECT SUM(S.stok) FROM Stock S WHERE S.kode = B.kode AND S.isDeleted = 0), 0.0) AS stok " +
            "FROM Barang B WHERE B.id = :id AND B.isDeleted = 0 LIMIT 1"
    )
    /**
     * Unlike selectEntityById, a soft-deleted id gives null here.
     */
    suspend fun selectById(id: String): v_BarangModel?

    /**
     * stok is the stock at that one location only; 0 when the item has no stock row there.
     */
    @Query(
        "SELECT B.id, B.kode, B.nama, B.jenis, B.satuan, B.hpp, B.harga, B.disc, B.supplier, " +
            "B.stocked, B.bkp, B.status, B.created, B.modified, B.userId, B.rowVersion, B.isDeleted, " +
            "B.tipeProduk, B.lastHpp, " +
            "COALESCE((SELECT SUM(S.stok) FROM Stock S WHERE S.kode = B.kode AND S.lokasi = :lokasi AND S.isDeleted = 0), 0.0) AS stok " +
            "FROM Barang B WHERE B.kode = :kode AND B.isDeleted = 0 LIMIT 1"
    )
    suspend fun selectByKodeAndLokasi(kode: String, lokasi: String): v_BarangModel?

    // ── Sync support ──────────────────────────────────────────────────────────

    @Query("SELECT * FROM Barang WHERE rowVersion > :version ORDER BY rowVersion ASC")
    suspend fun selectAfter(version: Long): List<BarangEntity>

    /**
     * MAX over an empty table is NULL, hence the nullable Long.
     */
    @Query("SELECT MAX(rowVersion) FROM Barang")
    suspend fun getMaxRowVersion(): Long?

    /** Soft-deleted rows are included, so a delete is uploaded too. */
    @Query("SELECT * FROM Barang WHERE isSynced = 0")
    suspend fun selectUnsynced(): List<BarangEntity>

    /**
     * Passing 0 for isSynced puts the row back into selectUnsynced's results; any other value
     * takes it out.
     */
    @Query("UPDATE Barang SET isSynced = :isSynced, syncError = :syncError WHERE id = :id")
    suspend fun updateSyncStatus(id: String, isSynced: Int, syncError: String?)
}
