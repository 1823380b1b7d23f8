/*
 * Room DAO for stock transfers: a head row plus detail lines tied to it by noTrx. Head and details
 * are upserted by separate calls. Reads for the UI skip soft-deleted rows and return details in
 * idx order. For sync, heads with isSynced = 0 are read, marked with updateSyncStatus, and pulled
 * by rowVersion through selectAfterWithCutoff.
 */
package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow
import snr.keikopos.db.entities.TransferStockDetailEntity
import snr.keikopos.db.entities.TransferStockHeadEntity

@Dao
interface TransferStockDao {

    @Upsert
    suspend fun upsertHead(head: TransferStockHeadEntity)

    @Transaction
    @Upsert
    suspend fun upsertDetails(details: List<TransferStockDetailEntity>)

    /** Live flow semua transfer aktif. */
    @Query("SELECT * FROM TransferStockHead WHERE isDeleted = 0 ORDER BY tanggal DESC")
    fun selectAllHeads(): Flow<List<TransferStockHeadEntity>>

    /**
     * Does not filter on isDeleted, so a soft-deleted head can still be undeleted.
     */
    @Query("SELECT * FROM TransferStockHead WHERE id = :id")
    suspend fun selectHeadById(id: String): TransferStockHeadEntity?

    @Query("SELECT * FROM TransferStockDetail WHERE noTrx = :noTrx AND isDeleted = 0 ORDER BY idx ASC")
    suspend fun selectDetailsByNoTrx(noTrx: String): List<TransferStockDetailEntity>

    // ── Sync support ──────────────────────────────────────────────────────────

    /** Soft-deleted heads are included, so a delete is uploaded too. */
    @Query("SELECT * FROM TransferStockHead WHERE isSynced = 0")
    suspend fun selectUnsynced(): List<TransferStockHeadEntity>

    /**
     * syncError holds the last failure text, and passing null clears it.
     */
    @Query("UPDATE TransferStockHead SET isSynced = :isSynced, syncError = :syncError WHERE id = :id")
    suspend fun updateSyncStatus(id: String, isSynced: Int, syncError: String?)

    @Query("SELECT MAX(rowVersion) FROM TransferStockHead")
    suspend fun getMaxRowVersion(): Long?

    @Query(
        "SELECT * FROM TransferStockHead " +
            "WHERE (rowVersion > :lastVersion OR (rowVersion = 0 AND :lastVersion = 0)) " +
            "AND rowVersion >= :cutoff " +
            "ORDER BY rowVersion ASC"
    )
    /**
     * Returns rows above lastVersion, and also rows at 0 when lastVersion is 0; cutoff is a
     * further lower bound. For example, lastVersion 5 with cutoff 10 returns rows from 10 upward,
     * while lastVersion 0 with cutoff 3 drops the version-0 rows.
     */
    suspend fun selectAfterWithCutoff(lastVersion: Long, cutoff: Long): List<TransferStockHeadEntity>
}
