/*
 * Declares the Room queries for receivables in Piutang, covering observed and paged listing, sync
 * bookkeeping and period totals. Rows from selectUnsynced are marked through updateSyncStatus,
 * while getMaxRowVersion and selectAfterWithCutoff read changes in rowVersion order. selectPaged
 * pairs with countFiltered, which uses the same filter, and getMaxNoTrxWithPrefix returns the
 * highest transaction number that starts with a given prefix.
 */
package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow
import snr.keikopos.db.entities.PiutangEntity

@Dao
interface PiutangDao {
    @Upsert suspend fun upsert(piutang: PiutangEntity)

    /**
     * Returned as a Flow, so Room emits a fresh list whenever the Piutang table changes.
     */
    @Query("SELECT * FROM Piutang WHERE isDeleted = 0 ORDER BY tanggal DESC")
    fun selectAll(): Flow<List<PiutangEntity>>

    /**
     * Unlike selectAll, this query does not filter on isDeleted, so soft-deleted rows are still
     * found.
     */
    @Query("SELECT * FROM Piutang WHERE id = :id") suspend fun selectById(id: String): PiutangEntity?

    @Query("SELECT * FROM Piutang WHERE isDeleted = 0 AND (LOWER(noTrx) LIKE LOWER('%' || :search || '%') OR LOWER(namaCustomer) LIKE LOWER('%' || :search || '%')) AND (:from IS NULL OR tanggal >= :from) AND (:to IS NULL OR tanggal <= :to) ORDER BY tanggal DESC LIMIT :limit OFFSET :offset")
    suspend fun selectPaged(search: String, from: String?, to: String?, limit: Long, offset: Long): List<PiutangEntity>

    /**
     * Must keep the same WHERE clause as selectPaged so page counts agree; both hide soft-deleted
     * rows, as selectAll does. An empty search matches every row; null from or to drops that bound.
     */
    @Query("SELECT COUNT(*) FROM Piutang WHERE isDeleted = 0 AND (LOWER(noTrx) LIKE LOWER('%' || :search || '%') OR LOWER(namaCustomer) LIKE LOWER('%' || :search || '%')) AND (:from IS NULL OR tanggal >= :from) AND (:to IS NULL OR tanggal <= :to)")
    suspend fun countFiltered(search: String, from: String?, to: String?): Long

    /**
     * Soft-deleted rows are included, so local deletions are returned along with other unsynced
     * changes.
     */
    @Query("SELECT * FROM Piutang WHERE isSynced = 0") suspend fun selectUnsynced(): List<PiutangEntity>

    /**
     * Writes isSynced and serverId together; a null serverId stores NULL.
     */
    @Query("UPDATE Piutang SET isSynced = :isSynced, serverId = :serverId WHERE id = :id") suspend fun updateSyncStatus(id: String, isSynced: Int, serverId: String?)

    /**
     * MAX returns NULL on an empty table, which is why the result is a nullable Long.
     */
    @Query("SELECT MAX(rowVersion) FROM Piutang") suspend fun getMaxRowVersion(): Long?

    @Query("SELECT MAX(noTrx) FROM Piutang WHERE noTrx LIKE :prefix || '%'") suspend fun getMaxNoTrxWithPrefix(prefix: String): String?

    @Query("SELECT * FROM Piutang WHERE (rowVersion > :lastVersion OR (rowVersion = 0 AND :lastVersion = 0)) AND rowVersion >= :cutoff ORDER BY rowVersion ASC") suspend fun selectAfterWithCutoff(lastVersion: Long, cutoff: Long): List<PiutangEntity>

    /**
     * COALESCE turns the NULL sum over zero matching rows into 0.0; with both bounds null, this
     * sums bayar over every non-deleted row.
     */
    @Query("SELECT COALESCE(SUM(bayar), 0.0) FROM Piutang WHERE isDeleted = 0 AND (:from IS NULL OR tanggal >= :from) AND (:to IS NULL OR tanggal <= :to)") suspend fun sumBayarByPeriod(from: String?, to: String?): Double
}
