/*
 * Room DAO for the Supplier table. Writes go through upsert, either one row or a whole list. UI
 * reads return live rows sorted by nama: as a Flow, as a plain list, or one page at a time with
 * LIMIT/OFFSET. The filtered page and selectFilteredCount share one case-insensitive substring
 * search on kode or nama, so a caller can get a page and the total that goes with it. Sync reads
 * rows by rowVersion or by isSynced = 0, and updateSyncStatus then marks a row sent.
 */
package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow
import snr.keikopos.db.entities.SupplierEntity

/**
 * Reads hide soft-deleted suppliers (isDeleted = 0), except the sync queries, which see every row.
 */
@Dao
interface SupplierDao {

    /**
     * Inserts a new row, or replaces the row that has the same primary key id.
     */
    @Upsert
    suspend fun upsert(entity: SupplierEntity)

    /** Satu transaksi untuk seluruh list. */
    @Transaction
    @Upsert
    suspend fun upsertBatch(list: List<SupplierEntity>)

    /** Live flow semua supplier aktif, urut nama. */
    @Query("SELECT * FROM Supplier WHERE isDeleted = 0 ORDER BY nama ASC")
    fun selectAll(): Flow<List<SupplierEntity>>

    /** Non-reactive variant dari selectAll. */
    @Query("SELECT * FROM Supplier WHERE isDeleted = 0 ORDER BY nama ASC")
    suspend fun selectAllList(): List<SupplierEntity>

    /**
     * offset counts rows, not pages. For example, page 3 with 20 rows per page needs limit 20 and
     * offset 40.
     */
    @Query("SELECT * FROM Supplier WHERE isDeleted = 0 ORDER BY nama ASC LIMIT :limit OFFSET :offset")
    suspend fun selectPaged(limit: Long, offset: Long): List<SupplierEntity>

    /** Paged + search kode/nama. */
    @Query(
        "SELECT * FROM Supplier " +
            "WHERE isDeleted = 0 " +
            "AND (LOWER(kode) LIKE LOWER('%' || :query || '%') " +
            "OR LOWER(nama) LIKE LOWER('%' || :query || '%')) " +
            "ORDER BY nama ASC " +
            "LIMIT :limit OFFSET :offset"
    )
    /**
     * query is wrapped in % on both sides. An empty query therefore matches every live row, and
     * "ab" matches a kode such as "XAB1". Any % or _ typed into query also acts as a LIKE
     * wildcard.
     */
    suspend fun selectFilteredPaged(query: String, limit: Long, offset: Long): List<SupplierEntity>

    /** Keep this WHERE clause the same as in selectFilteredPaged. */
    @Query(
        "SELECT COUNT(*) FROM Supplier " +
            "WHERE isDeleted = 0 " +
            "AND (LOWER(kode) LIKE LOWER('%' || :query || '%') " +
            "OR LOWER(nama) LIKE LOWER('%' || :query || '%'))"
    )
    /**
     * Gives the total for paging: 45 matches at limit 20 make 3 pages, the last holding 5 rows.
     */
    suspend fun selectFilteredCount(query: String): Long

    /**
     * kode is not the primary key. If several live rows share a kode, LIMIT 1 returns just one of
     * them.
     */
    @Query("SELECT * FROM Supplier WHERE kode = :kode AND isDeleted = 0 LIMIT 1")
    suspend fun selectByKode(kode: String): SupplierEntity?

    /** Does not filter on isDeleted. */
    @Query("SELECT * FROM Supplier WHERE id = :id")
    suspend fun selectById(id: String): SupplierEntity?

    // ── Sync support ──────────────────────────────────────────────────────────

    @Query("SELECT * FROM Supplier WHERE rowVersion > :version ORDER BY rowVersion ASC")
    suspend fun selectAfter(version: Long): List<SupplierEntity>

    /**
     * MAX over an empty table yields NULL, which Room returns as null.
     */
    @Query("SELECT MAX(rowVersion) FROM Supplier")
    suspend fun getMaxRowVersion(): Long?

    @Query("SELECT * FROM Supplier WHERE isSynced = 0")
    suspend fun selectUnsynced(): List<SupplierEntity>

    /**
     * serverId is always written, so passing null clears any value stored before.
     */
    @Query("UPDATE Supplier SET isSynced = :isSynced, serverId = :serverId WHERE id = :id")
    suspend fun updateSyncStatus(id: String, isSynced: Int, serverId: String?)
}
