/*
 * Room queries for stock opname rows. upsertStockOpnamesWithTriggers reads the stored row through
 * selectById as the old state and then writes the batch through the list upsert. selectPaged and
 * countFiltered back a paged search, and the sync methods read pending rows and mark them.
 */
package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow
import snr.keikopos.db.entities.StockOpnameEntity

@Dao
interface StockOpnameDao {

    @Upsert
    suspend fun upsert(opname: StockOpnameEntity)

    @Transaction
    @Upsert
    suspend fun upsert(list: List<StockOpnameEntity>)

    /** Live flow semua opname aktif. */
    @Query("SELECT * FROM StockOpname WHERE isDeleted = 0 ORDER BY tanggal DESC")
    fun selectAll(): Flow<List<StockOpnameEntity>>

    /**
     * Does not filter on isDeleted, so a soft-deleted row can still be undeleted.
     */
    @Query("SELECT * FROM StockOpname WHERE id = :id")
    suspend fun selectById(id: String): StockOpnameEntity?

    /** Paged + filter (search noTrx/kodeBarang/namaBarang, optional date range). */
    @Query("""
        SELECT * FROM StockOpname
        WHERE (LOWER(noTrx) LIKE LOWER('%' || :search || '%')
            OR LOWER(kodeBarang) LIKE LOWER('%' || :search || '%')
            OR LOWER(namaBarang) LIKE LOWER('%' || :search || '%'))
        AND (:from IS NULL OR tanggal >= :from)
        AND (:to IS NULL OR tanggal <= :to)
        ORDER BY tanggal DESC
        LIMIT :limit OFFSET :offset
    """)
    /**
     * No isDeleted filter, so soft-deleted rows are listed too. The date bounds are inclusive text
     * comparisons, so they must match tanggal's format. An empty search matches every row.
     */
    suspend fun selectPaged(
        search: String,
        from: String?,
        to: String?,
        limit: Long,
        offset: Long
    ): List<StockOpnameEntity>

    /**
     * Uses the same filter as selectPaged; keep both WHERE clauses identical.
     */
    @Query("""
        SELECT COUNT(*) FROM StockOpname
        WHERE (LOWER(noTrx) LIKE LOWER('%' || :search || '%')
            OR LOWER(kodeBarang) LIKE LOWER('%' || :search || '%')
            OR LOWER(namaBarang) LIKE LOWER('%' || :search || '%'))
        AND (:from IS NULL OR tanggal >= :from)
        AND (:to IS NULL OR tanggal <= :to)
    """)
    suspend fun countFiltered(
        search: String,
        from: String?,
        to: String?
    ): Long

    // === SYNC METHODS ===
    /** Soft-deleted rows are included, so a delete is uploaded too. */
    @Query("SELECT * FROM StockOpname WHERE isSynced = 0")
    suspend fun selectUnsynced(): List<StockOpnameEntity>

    /**
     * Stores syncError instead of a serverId; a null clears it.
     */
    @Query("UPDATE StockOpname SET isSynced = :isSynced, syncError = :syncError WHERE id = :id")
    suspend fun updateSyncStatus(id: String, isSynced: Int, syncError: String?)

    @Query("SELECT MAX(rowVersion) FROM StockOpname")
    suspend fun getMaxRowVersion(): Long?

    @Query("""
        SELECT * FROM StockOpname
        WHERE (rowVersion > :lastVersion OR (rowVersion = 0 AND :lastVersion = 0))
        AND rowVersion >= :cutoff
        ORDER BY rowVersion ASC
    """)
    /**
     * Takes rows above lastVersion, plus rows still at rowVersion 0 when lastVersion is 0, and
     * drops anything below cutoff. For example, lastVersion 0 with cutoff 0 returns every row with
     * a non-negative rowVersion.
     */
    suspend fun selectAfterWithCutoff(lastVersion: Long, cutoff: Long): List<StockOpnameEntity>
}
