package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow
import snr.keikopos.db.entities.JurnalHeadEntity

/**
 * Room DAO for JurnalHead rows. tanggal holds local date-time text; the period queries take epoch
 * milliseconds and turn them into the same text in the local time zone (whole seconds, with the
 * 'T' of stored values read as a space), so both bounds are inclusive.
 */
@Dao
interface JurnalHeadDao {
    /**
     * Replaces the whole stored head that has the same key.
     */
    @Upsert
    suspend fun upsertHead(head: JurnalHeadEntity)

    @Upsert
    suspend fun upsertHeadsBatch(heads: List<JurnalHeadEntity>)

    /**
     * Room emits the list again whenever JurnalHead changes.
     */
    @Query("SELECT * FROM JurnalHead WHERE isDeleted = 0 ORDER BY tanggal DESC")
    fun selectAllHeads(): Flow<List<JurnalHeadEntity>>

    /**
     * One-shot form of selectAllHeads, with the same filter and order.
     */
    @Query("SELECT * FROM JurnalHead WHERE isDeleted = 0 ORDER BY tanggal DESC")
    suspend fun selectAllHeadList(): List<JurnalHeadEntity>

    /**
     * No isDeleted filter; the reports check it themselves.
     */
    @Query("SELECT * FROM JurnalHead WHERE id = :id")
    suspend fun selectHeadById(id: String): JurnalHeadEntity?

    @Query("SELECT * FROM JurnalHead WHERE noTrx = :noTrx LIMIT 1")
    suspend fun selectHeadByNoTrx(noTrx: String): JurnalHeadEntity?

    /**
     * An empty search matches every row. Keep the WHERE clause the same as countFiltered's.
     */
    @Query("""
        SELECT * FROM JurnalHead
        WHERE isDeleted = 0
        AND (LOWER(noTrx) LIKE LOWER('%' || :search || '%')
            OR LOWER(keterangan) LIKE LOWER('%' || :search || '%'))
        AND SUBSTR(REPLACE(tanggal, 'T', ' '), 1, 19) >= datetime(:from / 1000, 'unixepoch', 'localtime')
        AND SUBSTR(REPLACE(tanggal, 'T', ' '), 1, 19) <= datetime(:to / 1000, 'unixepoch', 'localtime')
        ORDER BY tanggal DESC
        LIMIT :limit OFFSET :offset
    """)
    /**
     * SUBSTR(..., 1, 19) drops any fraction of a second, and from / 1000 is integer division, so
     * both sides compare in whole seconds. For example, to = 1999 ms reads as second 1, and a row
     * stamped at second 1.700 still passes.
     */
    suspend fun selectPaged(search: String, from: Long, to: Long, limit: Int, offset: Int): List<JurnalHeadEntity>

    /**
     * Must filter exactly as selectPaged does, or the total disagrees with the pages.
     */
    @Query("""
        SELECT COUNT(*) FROM JurnalHead
        WHERE isDeleted = 0
        AND (LOWER(noTrx) LIKE LOWER('%' || :search || '%')
            OR LOWER(keterangan) LIKE LOWER('%' || :search || '%'))
        AND SUBSTR(REPLACE(tanggal, 'T', ' '), 1, 19) >= datetime(:from / 1000, 'unixepoch', 'localtime')
        AND SUBSTR(REPLACE(tanggal, 'T', ' '), 1, 19) <= datetime(:to / 1000, 'unixepoch', 'localtime')
    """)
    suspend fun countFiltered(search: String, from: Long, to: Long): Int

    @Query("""
        SELECT * FROM JurnalHead
        WHERE isDeleted = 0
        AND SUBSTR(REPLACE(tanggal, 'T', ' '), 1, 19) >= datetime(:from / 1000, 'unixepoch', 'localtime')
        AND SUBSTR(REPLACE(tanggal, 'T', ' '), 1, 19) <= datetime(:to / 1000, 'unixepoch', 'localtime')
        ORDER BY tanggal ASC
    """)
    /**
     * Oldest first, unlike the paged list.
     */
    suspend fun selectByPeriod(from: Long, to: Long): List<JurnalHeadEntity>

    @Query("""
        SELECT COUNT(*) FROM JurnalHead
        WHERE isDeleted = 0
        AND SUBSTR(REPLACE(tanggal, 'T', ' '), 1, 19) >= datetime(:from / 1000, 'unixepoch', 'localtime')
        AND SUBSTR(REPLACE(tanggal, 'T', ' '), 1, 19) <= datetime(:to / 1000, 'unixepoch', 'localtime')
    """)
    /**
     * Counts the same rows that selectByPeriod returns.
     */
    suspend fun countByPeriod(from: Long, to: Long): Int

    /**
     * Hard delete; the caller removes the details first.
     */
    @Query("DELETE FROM JurnalHead WHERE id = :id")
    suspend fun deleteHead(id: String)

    /**
     * Hard-deletes the automatic journals (isAuto = 1) dated on dateStr, e.g. "2024-03-01"; the
     * caller removes their details first (JurnalDetailDao.deleteAutoDetailsBySourceDate).
     */
    @Query("DELETE FROM JurnalHead WHERE isAuto = 1 AND tanggal LIKE :dateStr || '%'")
    suspend fun deleteAutoBySourceDate(dateStr: String)

    /**
     * MAX compares text, so the numbers after the prefix must be zero-padded to one width;
     * otherwise "9" sorts above "10". Returns null when no noTrx matches. A % or _ in prefix acts
     * as a LIKE wildcard.
     */
    @Query("SELECT MAX(noTrx) FROM JurnalHead WHERE noTrx LIKE :prefix || '%'")
    suspend fun getMaxNoTrxWithPrefix(prefix: String): String?

    // === SYNC METHODS ===
    @Query("SELECT MAX(rowVersion) FROM JurnalHead")
    suspend fun getMaxRowVersion(): Long?

    @Query("SELECT * FROM JurnalHead WHERE isSynced = 0")
    suspend fun selectUnsynced(): List<JurnalHeadEntity>

    /**
     * Sets both columns, so a null serverId clears the stored one.
     */
    @Query("UPDATE JurnalHead SET isSynced = :isSynced, serverId = :serverId WHERE id = :id")
    suspend fun updateSyncStatus(id: String, isSynced: Int, serverId: String?)
}
