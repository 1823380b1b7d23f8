/*
 * Room access to the Hutang table, offering a live Flow list, a searchable paged query and sync
 * helpers. selectPaged and countFiltered share one filter, so the total they report matches the
 * pages. Incremental reads are keyed on rowVersion.
 */
package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow
import snr.keikopos.db.entities.HutangEntity

@Dao
interface HutangDao {
    @Upsert
    suspend fun upsert(hutang: HutangEntity)

    @Query("SELECT * FROM Hutang WHERE isDeleted = 0 ORDER BY tanggal DESC")
    fun selectAll(): Flow<List<HutangEntity>>

    @Query("SELECT * FROM Hutang WHERE id = :id")
    suspend fun selectById(id: String): HutangEntity?

    @Query("""
        SELECT * FROM Hutang
        WHERE (LOWER(noTrx) LIKE LOWER('%' || :search || '%')
            OR LOWER(namaSupplier) LIKE LOWER('%' || :search || '%'))
        AND (:from IS NULL OR tanggal >= :from)
        AND (:to IS NULL OR tanggal <= :to)
        ORDER BY tanggal DESC
        LIMIT :limit OFFSET :offset
    """)
    /**
     * search is matched case-insensitively as a substring of noTrx or namaSupplier, and an empty
     * string matches any non-null value. A null from or to drops that inclusive bound. For
     * example, limit 20 with offset 40 returns the third page.
     */
    suspend fun selectPaged(
        search: String,
        from: String?,
        to: String?,
        limit: Long,
        offset: Long
    ): List<HutangEntity>

    @Query("""
        SELECT COUNT(*) FROM Hutang
        WHERE (LOWER(noTrx) LIKE LOWER('%' || :search || '%')
            OR LOWER(namaSupplier) LIKE LOWER('%' || :search || '%'))
        AND (:from IS NULL OR tanggal >= :from)
        AND (:to IS NULL OR tanggal <= :to)
    """)
    suspend fun countFiltered(
        search: String,
        from: String?,
        to: String?
    ): Long

    // === SYNC METHODS ===
    @Query("SELECT * FROM Hutang WHERE isSynced = 0")
    suspend fun selectUnsynced(): List<HutangEntity>

    @Query("UPDATE Hutang SET isSynced = :isSynced, serverId = :serverId WHERE id = :id")
    suspend fun updateSyncStatus(id: String, isSynced: Int, serverId: String?)

    @Query("SELECT MAX(rowVersion) FROM Hutang")
    suspend fun getMaxRowVersion(): Long?

    @Query("SELECT MAX(noTrx) FROM Hutang WHERE noTrx LIKE :prefix || '%'")
    suspend fun getMaxNoTrxWithPrefix(prefix: String): String?

    @Query("""
        SELECT * FROM Hutang
        WHERE (rowVersion > :lastVersion OR (rowVersion = 0 AND :lastVersion = 0))
        AND rowVersion >= :cutoff
        ORDER BY rowVersion ASC
    """)
    /**
     * Rows with rowVersion 0 are returned only when lastVersion is 0, and every row must also
     * reach cutoff. For example, lastVersion 0 with cutoff 0 returns all rows from version 0 up,
     * while lastVersion 5 with cutoff 10 returns only versions 10 and above. Ascending order puts
     * the highest version last.
     */
    suspend fun selectAfterWithCutoff(lastVersion: Long, cutoff: Long): List<HutangEntity>

    /**
     * COALESCE turns the sum over no matching rows into 0.0 instead of null.
     */
    @Query("SELECT COALESCE(SUM(bayar), 0.0) FROM Hutang WHERE isDeleted = 0 AND (:from IS NULL OR tanggal >= :from) AND (:to IS NULL OR tanggal <= :to)")
    suspend fun sumBayarByPeriod(from: String?, to: String?): Double
}
