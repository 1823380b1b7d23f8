package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow
import snr.keikopos.db.entities.StockEntity
import snr.keikopos.db.entities.StockUseDetailEntity
import snr.keikopos.db.entities.StockUseHeadEntity

@Dao
interface StockUseDao {

    @Upsert
    suspend fun upsertHead(head: StockUseHeadEntity)

    /**
     * The whole list is written in one transaction, so either every line is stored or none is.
     */
    @Transaction
    @Upsert
    suspend fun upsertDetails(details: List<StockUseDetailEntity>)

    /** Live flow semua transaksi aktif. */
    @Query("SELECT * FROM StockUseHead WHERE isDeleted = 0 ORDER BY tanggal DESC")
    fun selectAllHeads(): Flow<List<StockUseHeadEntity>>

    /**
     * Does not filter on isDeleted, so a soft-deleted head can still be undeleted.
     */
    @Query("SELECT * FROM StockUseHead WHERE id = :id")
    suspend fun selectHeadById(id: String): StockUseHeadEntity?

    @Query("SELECT * FROM StockUseDetail WHERE noTrx = :noTrx AND isDeleted = 0 ORDER BY idx ASC")
    suspend fun selectDetailsByNoTrx(noTrx: String): List<StockUseDetailEntity>

    // ── Stock.used (upsertStockUseHeadWithTriggers) ───────────────────────────

    /** Qty of an item over the live lines of live heads. */
    @Query(
        "SELECT COALESCE(SUM(d.qty), 0.0) FROM StockUseDetail d JOIN StockUseHead h ON h.noTrx = d.noTrx " +
            "WHERE d.kodeBarang = :kode AND d.isDeleted = 0 AND h.isDeleted = 0"
    )
    /**
     * COALESCE turns "no matching line" into 0.0, so this never returns null. Through the join,
     * lines of a soft-deleted head do not count even if the line itself is live.
     */
    suspend fun sumLiveQtyByKode(kode: String): Double

    @Query("SELECT * FROM Stock WHERE id = :id")
    suspend fun selectStockById(id: String): StockEntity?

    @Upsert
    suspend fun upsertStock(stock: StockEntity)

    // ── Sync support ──────────────────────────────────────────────────────────

    /** Soft-deleted heads are included, so a delete is uploaded too. */
    @Query("SELECT * FROM StockUseHead WHERE isSynced = 0")
    suspend fun selectUnsynced(): List<StockUseHeadEntity>

    /**
     * Only isSynced and syncError change. An id with no row updates nothing and raises no error.
     */
    @Query("UPDATE StockUseHead SET isSynced = :isSynced, syncError = :syncError WHERE id = :id")
    suspend fun updateSyncStatus(id: String, isSynced: Int, syncError: String?)
}
