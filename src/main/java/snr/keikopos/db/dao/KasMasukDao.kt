package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow
import snr.keikopos.db.entities.KasMasukEntity

/**
 * Room DAO for KasMasuk (cash-in) rows. Dates in tanggal are compared as text, so from and to must use
 * the same sortable format.
 */
@Dao
interface KasMasukDao {
    @Upsert
    suspend fun upsert(item: KasMasukEntity)

    /**
     * Rows with an existing key are replaced whole.
     */
    @Upsert
    suspend fun upsertBatch(items: List<KasMasukEntity>)

    /**
     * Room emits the list again whenever KasMasuk changes; soft-deleted rows never appear.
     */
    @Query("SELECT * FROM KasMasuk WHERE isDeleted = 0 ORDER BY tanggal DESC")
    fun selectAll(): Flow<List<KasMasukEntity>>

    /**
     * No isDeleted filter, so a soft-deleted row is still found by id.
     */
    @Query("SELECT * FROM KasMasuk WHERE id = :id")
    suspend fun selectById(id: String): KasMasukEntity?

    /**
     * An empty search matches every row. Keep the WHERE clause the same as countFiltered's.
     */
    @Query("""
        SELECT * FROM KasMasuk
        WHERE isDeleted = 0
        AND (LOWER(noTrx) LIKE LOWER('%' || :search || '%')
            OR LOWER(keterangan) LIKE LOWER('%' || :search || '%'))
        AND tanggal >= :from AND tanggal <= :to
        ORDER BY tanggal DESC
        LIMIT :limit OFFSET :offset
    """)
    /**
     * Both bounds are inclusive text comparisons. When tanggal carries a time, a to holding only
     * the day sorts before that day's rows, so they are left out. A % or _ in search acts as a
     * LIKE wildcard.
     */
    suspend fun selectPaged(search: String, from: String, to: String, limit: Int, offset: Int): List<KasMasukEntity>

    @Query("""
        SELECT COUNT(*) FROM KasMasuk
        WHERE isDeleted = 0
        AND (LOWER(noTrx) LIKE LOWER('%' || :search || '%')
            OR LOWER(keterangan) LIKE LOWER('%' || :search || '%'))
        AND tanggal >= :from AND tanggal <= :to
    """)
    /**
     * Must filter exactly as selectPaged does, so the total matches the pages.
     */
    suspend fun countFiltered(search: String, from: String, to: String): Int

    // === SYNC METHODS ===
    /**
     * Includes soft-deleted rows, so deletions are uploaded too.
     */
    @Query("SELECT * FROM KasMasuk WHERE isSynced = 0")
    suspend fun selectUnsynced(): List<KasMasukEntity>

    /**
     * A null serverId clears the stored one.
     */
    @Query("UPDATE KasMasuk SET isSynced = :isSynced, serverId = :serverId WHERE id = :id")
    suspend fun updateSyncStatus(id: String, isSynced: Int, serverId: String?)

    /**
     * Null when the table is empty.
     */
    @Query("SELECT MAX(rowVersion) FROM KasMasuk")
    suspend fun getMaxRowVersion(): Long?
}
