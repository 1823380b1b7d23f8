/*
 * Room DAO for BiayaOperasional entries. It provides a live list ordered by newest tanggal, a
 * paged search with a matching count, a period total, and sync support. selectPaged and
 * countFiltered share one filter, so a screen can page through results and show a consistent
 * total. getMaxNoTrxWithPrefix finds the highest existing noTrx for a prefix.
 * selectAfterWithCutoff returns rows newer than a version but not older than a cutoff, and when
 * lastVersion is 0 it also includes rows whose rowVersion is 0.
 */
package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow
import snr.keikopos.db.entities.BiayaOperasionalEntity

@Dao
interface BiayaOperasionalDao {
    @Upsert
    suspend fun upsert(biaya: BiayaOperasionalEntity)

    @Upsert
    suspend fun upsert(biaya: List<BiayaOperasionalEntity>)

    /**
     * As a Room Flow, it emits again whenever the table changes, so no suspend is needed.
     */
    @Query("SELECT * FROM BiayaOperasional WHERE isDeleted = 0 ORDER BY tanggal DESC")
    fun selectAll(): Flow<List<BiayaOperasionalEntity>>

    /**
     * Soft-deleted rows are returned too, because this query does not check isDeleted.
     */
    @Query("SELECT * FROM BiayaOperasional WHERE id = :id")
    suspend fun selectById(id: String): BiayaOperasionalEntity?

    @Query(
        "SELECT * FROM BiayaOperasional WHERE " +
            "(LOWER(noTrx) LIKE LOWER('%' || :search || '%') OR LOWER(namaBiaya) LIKE LOWER('%' || :search || '%')) " +
            "AND (:from IS NULL OR tanggal >= :from) " +
            "AND (:to IS NULL OR tanggal <= :to) " +
            "ORDER BY tanggal DESC LIMIT :limit OFFSET :offset"
    )
    /**
     * The search is case-insensitive and matched anywhere in noTrx or namaBiaya, and any % or _ in
     * it acts as a LIKE wildcard. A null from or to turns that bound off. Soft-deleted rows are
     * not filtered out. For example, limit 20 with offset 40 returns the 41st to 60th rows by
     * tanggal DESC.
     */
    suspend fun selectPaged(search: String, from: String?, to: String?, limit: Long, offset: Long): List<BiayaOperasionalEntity>

    @Query(
        "SELECT COUNT(*) FROM BiayaOperasional WHERE " +
            "(LOWER(noTrx) LIKE LOWER('%' || :search || '%') OR LOWER(namaBiaya) LIKE LOWER('%' || :search || '%')) " +
            "AND (:from IS NULL OR tanggal >= :from) " +
            "AND (:to IS NULL OR tanggal <= :to)"
    )
    /**
     * Uses the same WHERE clause as selectPaged without LIMIT, so the total matches what paging
     * can reach.
     */
    suspend fun countFiltered(search: String, from: String?, to: String?): Long

    @Query("SELECT * FROM BiayaOperasional WHERE isSynced = 0")
    suspend fun selectUnsynced(): List<BiayaOperasionalEntity>

    /**
     * Writes isSynced and serverId together for one local id.
     */
    @Query("UPDATE BiayaOperasional SET isSynced = :isSynced, serverId = :serverId WHERE id = :id")
    suspend fun updateSyncStatus(id: String, isSynced: Int, serverId: String?)

    /**
     * Returns null when the table is empty.
     */
    @Query("SELECT MAX(rowVersion) FROM BiayaOperasional")
    suspend fun getMaxRowVersion(): Long?

    @Query("SELECT MAX(noTrx) FROM BiayaOperasional WHERE noTrx LIKE :prefix || '%'")
    suspend fun getMaxNoTrxWithPrefix(prefix: String): String?

    @Query("SELECT * FROM BiayaOperasional WHERE (rowVersion > :lastVersion OR (rowVersion = 0 AND :lastVersion = 0)) AND rowVersion >= :cutoff ORDER BY rowVersion ASC")
    suspend fun selectAfterWithCutoff(lastVersion: Long, cutoff: Long): List<BiayaOperasionalEntity>

    /**
     * COALESCE turns the NULL that SUM gives when no row matches into 0.0, which lets the return
     * type be a non-null Double. Unlike selectPaged, this sum leaves out soft-deleted rows.
     */
    @Query(
        "SELECT COALESCE(SUM(jumlah), 0.0) FROM BiayaOperasional WHERE " +
            "isDeleted = 0 " +
            "AND (:from IS NULL OR tanggal >= :from) " +
            "AND (:to IS NULL OR tanggal <= :to)"
    )
    suspend fun sumJumlahByPeriod(from: String?, to: String?): Double
}
