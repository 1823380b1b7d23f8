package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Stock of one batch (noBatch) of a barang at a location, with its expiry date as sortable text
 * (yyyy-MM-dd).
 */
@Entity(tableName = "BatchStock")
data class BatchStockEntity(
    @PrimaryKey
    val id: String,
    val kodeBarang: String,
    val noBatch: String,
    val lokasi: String? = null,
    val tglExpired: String? = null,
    val stok: Double = 0.0,
    val rowVersion: Long = 0,

    // ── Sync ──
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
    val serverId: String? = null,
    val syncError: String? = null
)
