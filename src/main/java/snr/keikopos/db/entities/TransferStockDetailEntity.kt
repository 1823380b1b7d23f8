package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One line of a stock transfer: qty of a barang (in satuan; satuan2 and konversi give the unit it
 * was entered in) moved from lokasiAsal to lokasiTujuan.
 */
@Entity(tableName = "TransferStockDetail")
data class TransferStockDetailEntity(
    @PrimaryKey
    val id: String,
    val noTrx: String,
    val idx: Int = 0,
    val tanggal: String? = null,
    val kodeBarang: String? = null,
    val namaBarang: String? = null,
    val hpp: Double = 0.0,
    val qty: Double = 0.0,
    val satuan: String? = null,
    val satuan2: String? = null,
    val konversi: Double = 1.0,
    val lokasiAsal: String? = null,
    val lokasiTujuan: String? = null,
    val varianId: String? = null,
    val noBatch: String? = null,
    val unitId: String? = null,
    val rowVersion: Long = 0,

    // ── Sync ──
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
    val serverId: String? = null,
    val syncError: String? = null
)
