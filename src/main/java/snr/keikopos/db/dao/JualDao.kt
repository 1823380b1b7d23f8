package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow
import snr.keikopos.db.entities.JualDetailEntity
import snr.keikopos.db.entities.JualHeadEntity

@Dao
interface JualDao {

    /** Upsert satu head. */
    @Upsert
    suspend fun upsertHead(head: JualHeadEntity)


    @Transaction
    @Upsert
    suspend fun upsertHeads(heads: List<JualHeadEntity>)

    @Transaction
    suspend fun upsertHeadsBatch(heads: List<JualHeadEntity>) {
        // Splits the list into chunks of at most 5000 rows, so 12,000 heads become three upserts
        // of 5000, 5000 and 2000; everything runs in one transaction, so a failure rolls back all
        // of it.
        heads.chunked(5000).forEach { chunk ->
            upsertHeads(chunk)
        }
    }

    @Transaction
    @Upsert
    suspend fun upsertDetails(details: List<JualDetailEntity>)

    @Transaction
    suspend fun upsertDetailsBatch(details: List<JualDetailEntity>) {
        // Same chunking as for heads; an empty list makes no upsert call at all.
        details.chunked(5000).forEach { chunk ->
            upsertDetails(chunk)
        }
    }

    /** Live flow semua transaksi. isDeleted=0 only (soft-deleted tidak ditampilkan). */
    @Query("SELECT * FROM JualHead WHERE isDeleted = 0 ORDER BY tanggal DESC")
    fun selectAllHeads(): Flow<List<JualHeadEntity>>

    /**
     * Returns only active lines (isDeleted = 0), ordered by idx so the lines keep their entry
     * order.
     */
    @Query("SELECT * FROM JualDetail WHERE noTrx = :noTrx AND isDeleted = 0 ORDER BY idx ASC")
    suspend fun selectDetailsByNoTrx(noTrx: String): List<JualDetailEntity>

    /** Lines a void soft-deleted (isDeleted = 1), which undelete restores. */
    @Query("SELECT * FROM JualDetail WHERE noTrx = :noTrx AND isDeleted = 1 ORDER BY idx ASC")
    suspend fun selectDeletedDetailsByNoTrx(noTrx: String): List<JualDetailEntity>

    /** Batch detail fetch — single query untuk banyak noTrx. */
    @Query("SELECT * FROM JualDetail WHERE noTrx IN (:noTrxList) AND isDeleted = 0 ORDER BY noTrx, idx ASC")
    suspend fun selectDetailsByNoTrxList(noTrxList: List<String>): List<JualDetailEntity>

    @Query("SELECT * FROM JualDetail WHERE isDeleted = 0")
    suspend fun selectAllDetails(): List<JualDetailEntity>

    /** The stored line as is, any isDeleted; the detail trigger reads it as the old state. */
    @Query("SELECT * FROM JualDetail WHERE id = :id")
    suspend fun selectDetailById(id: String): JualDetailEntity?

    /**
     * Does not filter on isDeleted, so soft-deleted and pending-delete heads are returned too.
     */
    @Query("SELECT * FROM JualHead WHERE noTrx = :noTrx")
    suspend fun selectHeadByNoTrx(noTrx: String): JualHeadEntity?

    /** Non-reactive variant dari selectAllHeads. */
    @Query("SELECT * FROM JualHead WHERE isDeleted = 0")
    suspend fun selectAllHeadList(): List<JualHeadEntity>

    @Query("SELECT * FROM JualHead WHERE id = :id")
    suspend fun selectHeadById(id: String): JualHeadEntity?

    /** Hard delete head by local id. */
    @Query("DELETE FROM JualHead WHERE id = :id")
    suspend fun deleteHead(id: String)

    /** Paged + filter (search noTrx/namaCustomer, optional date range). */
    @Query(
        "SELECT * FROM JualHead " +
            "WHERE (LOWER(noTrx) LIKE LOWER('%' || :search || '%') " +
            "OR LOWER(namaCustomer) LIKE LOWER('%' || :search || '%')) " +
            "AND (:from IS NULL OR tanggal >= :from) " +
            "AND (:to IS NULL OR tanggal <= :to) " +
            "ORDER BY tanggal DESC " +
            "LIMIT :limit OFFSET :offset"
    )
    /**
     * An empty search gives the pattern '%%', which matches every row that has a non-null value in
     * either column. A null from or to leaves that side of the range open.
     */
    suspend fun selectHeadPaged(
        search: String,
        from:   String?,
        to:     String?,
        limit:  Long,
        offset: Long,
    ): List<JualHeadEntity>

    /**
     * Keep this WHERE clause the same as in selectHeadPaged, or the page count will not match the
     * rows returned. Unlike the live list, neither query filters on isDeleted.
     */
    @Query(
        "SELECT COUNT(*) FROM JualHead " +
            "WHERE (LOWER(noTrx) LIKE LOWER('%' || :search || '%') " +
            "OR LOWER(namaCustomer) LIKE LOWER('%' || :search || '%')) " +
            "AND (:from IS NULL OR tanggal >= :from) " +
            "AND (:to IS NULL OR tanggal <= :to)"
    )
    suspend fun countHeadFiltered(
        search: String,
        from:   String?,
        to:     String?,
    ): Long

    @Query("SELECT * FROM JualHead WHERE isSynced = 0")
    suspend fun selectUnsynced(): List<JualHeadEntity>

    @Query("UPDATE JualHead SET isSynced = :isSynced, serverId = :serverId WHERE id = :id")
    suspend fun updateSyncStatus(id: String, isSynced: Int, serverId: String?)

    // ── Sync support ──────────────────────────────────────────────────────────

    /** maxRowVersion lokal. */
    @Query("SELECT MAX(rowVersion) FROM JualHead")
    suspend fun getMaxRowVersion(): Long?

    // ── No Trx generation ────────────────────────────────────────────────────

    /** MAX(noTrx) (leksikografis) yang diawali prefix tertentu. */
    @Query("SELECT MAX(noTrx) FROM JualHead WHERE noTrx LIKE :prefix || '%'")
    suspend fun getMaxNoTrxWithPrefix(prefix: String): String?

    /** Pending hapus lokal (isDeleted=2), difilter ikut search noTrx/namaCustomer. */
    @Query("SELECT * FROM JualHead WHERE isDeleted = 2 AND (LOWER(noTrx) LIKE LOWER('%' || :search || '%') OR LOWER(namaCustomer) LIKE LOWER('%' || :search || '%')) ORDER BY tanggal DESC")
    suspend fun selectPendingHeadsList(search: String): List<JualHeadEntity>

    /**
     * Pending-delete lines (isDeleted = 2) for one transaction, the counterpart of
     * selectPendingHeadsList.
     */
    @Query("SELECT * FROM JualDetail WHERE noTrx = :noTrx AND isDeleted = 2 ORDER BY idx ASC")
    suspend fun selectPendingDetailsByNoTrx(noTrx: String): List<JualDetailEntity>

    // Query batch dengan filter periode di level DB
    @Query("SELECT * FROM JualHead WHERE isDeleted = 0 AND tanggal >= :from AND tanggal <= :to")
    suspend fun selectHeadsByPeriod(from: String, to: String): List<JualHeadEntity>

    /**
     * A line is counted only when both the line and its head are active and the head's date falls
     * in the range.
     */
    @Query("SELECT * FROM JualDetail WHERE isDeleted = 0 AND noTrx IN (SELECT noTrx FROM JualHead WHERE isDeleted = 0 AND tanggal >= :from AND tanggal <= :to)")
    suspend fun selectDetailsByPeriod(from: String, to: String): List<JualDetailEntity>

    /**
     * selectAfterWithCutoff — rows setelah lastVersion, dengan rowVersion >= cutoff
     * untuk filter out transaksi lama.
     */
    @Query(
        "SELECT * FROM JualHead " +
            "WHERE (rowVersion > :lastVersion OR (rowVersion = 0 AND :lastVersion = 0)) " +
            "AND rowVersion >= :cutoff " +
            "ORDER BY rowVersion ASC"
    )
    /**
     * While lastVersion is 0, rows still at rowVersion 0 are included as well, as long as the
     * cutoff allows them. Rows come back in ascending rowVersion order.
     */
    suspend fun selectAfterWithCutoff(lastVersion: Long, cutoff: Long): List<JualHeadEntity>

    // ── Stock Card (Kartu Stok) ─────────────────────────────────────────────

    /** Total qty per barang dalam rentang tanggal [dari, sampai].
     *  `lokasi` null = sum across all locations. */
    @Query(
        "SELECT kodeBarang, SUM(qty) as totalQty " +
        "FROM JualDetail " +
        "WHERE tanggal >= :dari AND tanggal <= :sampai " +
        "AND isDeleted = 0 " +
        "AND (:lokasi IS NULL OR lokasi = :lokasi) " +
        "GROUP BY kodeBarang"
    )
    /**
     * Dates are compared as strings, so the comparison follows calendar order only when every
     * value uses the same sortable format.
     */
    suspend fun sumQtyByBarangAndPeriode(dari: String, sampai: String, lokasi: String?): List<BarangQtySum>

    /** Detail list pergerakan untuk satu barang dalam periode. Lokasi filter sama
     *  dengan [sumQtyByBarangAndPeriode]. */
    @Query(
        "SELECT * FROM JualDetail " +
        "WHERE isDeleted = 0 AND kodeBarang = :kodeBarang AND tanggal >= :dari AND tanggal <= :sampai " +
        "AND (:lokasi IS NULL OR lokasi = :lokasi) " +
        "ORDER BY tanggal ASC"
    )
    suspend fun selectDetailsByBarangAndPeriode(kodeBarang: String, dari: String, sampai: String, lokasi: String?): List<JualDetailEntity>

    /**
     * Produk terlaris dalam periode [dari, sampai].
     * Tidak filter per-lokasi: total semua lokasi.
     */
    @Query(
        "SELECT kodeBarang, namaBarang, SUM(qty) as totalQty " +
        "FROM JualDetail " +
        "WHERE isDeleted = 0 AND tanggal >= :dari AND tanggal <= :sampai " +
        "GROUP BY kodeBarang, namaBarang " +
        "ORDER BY totalQty DESC " +
        "LIMIT :limit"
    )
    /**
     * Grouping by both kodeBarang and namaBarang means one kode stored under two different names
     * shows up as two rows.
     */
    suspend fun selectTopProducts(dari: String, sampai: String, limit: Int = 5): List<TopProductSum>
}
