package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One line of a stock use transaction, linked to its head by noTrx and ordered by idx.
 */
@Entity(tableName = "StockUseDetail")
data class StockUseDetailEntity(
    @PrimaryKey
    val id: String,
    val noTrx: String,
    val idx: Int = 0,
    val tanggal: String? = null,
    val kodeBarang: String? = null,
    val namaBarang: String? = null,
    val hpp: Double = 0.0,
    val qty: Double = 0.0,
    val subTotal: Double = 0.0,
    val pointused: Double = 0.0,
    val rowVersion: Long = 0,

    // ── Sync ──
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
    val serverId: String? = null,
    val syncError: String? = null
)
