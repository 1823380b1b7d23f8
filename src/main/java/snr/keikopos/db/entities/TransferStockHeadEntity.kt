package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Header of a stock transfer from lokasiAsal to lokasiTujuan; its lines are
 * TransferStockDetailEntity rows with the same noTrx.
 */
@Entity(tableName = "TransferStockHead")
data class TransferStockHeadEntity(
    @PrimaryKey
    val id: String,
    val noTrx: String,
    val tanggal: String? = null,
    val lokasiAsal: String? = null,
    val lokasiTujuan: String? = null,
    val total: Double = 0.0,
    val totalItem: Double = 0.0,
    val keterangan: String? = null,
    val userId: String? = null,
    val rowVersion: Long = 0,

    // ── Sync ──
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
    val serverId: String? = null,
    val syncError: String? = null
)
