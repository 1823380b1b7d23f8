/*
 * Reads and writes the Customer table for customer screens and for sync. Lists come as a live Flow
 * or a one-shot list, both sorted by nama, plus paged and kode/nama search variants whose count
 * query must match them. Uploads pair selectUnsynced with updateSyncStatus, which records the
 * serverId.
 */
package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow
import snr.keikopos.db.entities.CustomerEntity

/**
 * Reads hide soft-deleted customers (isDeleted = 0), except the sync queries, which see every row.
 */
@Dao
interface CustomerDao {

    /**
     * Inserts a new customer, or updates the row that has the same primary key.
     */
    @Upsert
    suspend fun upsert(entity: CustomerEntity)

    /** Satu transaksi untuk seluruh list. */
    @Transaction
    @Upsert
    suspend fun upsertBatch(list: List<CustomerEntity>)

    /** Live flow semua customer aktif, urut nama. */
    @Query("SELECT * FROM Customer WHERE isDeleted = 0 ORDER BY nama ASC")
    fun selectAll(): Flow<List<CustomerEntity>>

    /** Non-reactive variant dari selectAll. */
    @Query("SELECT * FROM Customer WHERE isDeleted = 0 ORDER BY nama ASC")
    suspend fun selectAllList(): List<CustomerEntity>

    /**
     * With limit 20, the second page starts at offset 20.
     */
    @Query("SELECT * FROM Customer WHERE isDeleted = 0 ORDER BY nama ASC LIMIT :limit OFFSET :offset")
    suspend fun selectPaged(limit: Long, offset: Long): List<CustomerEntity>

    /** Paged + search kode/nama. */
    @Query(
        "SELECT * FROM Customer " +
            "WHERE isDeleted = 0 " +
            "AND (LOWER(kode) LIKE LOWER('%' || :query || '%') " +
            "OR LOWER(nama) LIKE LOWER('%' || :query || '%')) " +
            "ORDER BY nama ASC " +
            "LIMIT :limit OFFSET :offset"
    )
    /**
     * An empty query matches every active customer whose kode or nama is not null; LOWER on both
     * sides makes the match case-insensitive.
     */
    suspend fun selectFilteredPaged(query: String, limit: Long, offset: Long): List<CustomerEntity>

    /** Keep this WHERE clause the same as in selectFilteredPaged. */
    @Query(
        "SELECT COUNT(*) FROM Customer " +
            "WHERE isDeleted = 0 " +
            "AND (LOWER(kode) LIKE LOWER('%' || :query || '%') " +
            "OR LOWER(nama) LIKE LOWER('%' || :query || '%'))"
    )
    suspend fun selectFilteredCount(query: String): Long

    /**
     * If two active customers share a kode, LIMIT 1 returns one and the query does not say which.
     */
    @Query("SELECT * FROM Customer WHERE kode = :kode AND isDeleted = 0 LIMIT 1")
    suspend fun selectByKode(kode: String): CustomerEntity?

    /** Does not filter on isDeleted. */
    @Query("SELECT * FROM Customer WHERE id = :id")
    suspend fun selectById(id: String): CustomerEntity?

    // ── Sync support ──────────────────────────────────────────────────────────

    @Query("SELECT * FROM Customer WHERE rowVersion > :version ORDER BY rowVersion ASC")
    suspend fun selectAfter(version: Long): List<CustomerEntity>

    /**
     * Null when the table is empty.
     */
    @Query("SELECT MAX(rowVersion) FROM Customer")
    suspend fun getMaxRowVersion(): Long?

    @Query("SELECT * FROM Customer WHERE isSynced = 0")
    suspend fun selectUnsynced(): List<CustomerEntity>

    /**
     * Passing 0 for isSynced keeps the customer in selectUnsynced.
     */
    @Query("UPDATE Customer SET isSynced = :isSynced, serverId = :serverId WHERE id = :id")
    suspend fun updateSyncStatus(id: String, isSynced: Int, serverId: String?)
}
