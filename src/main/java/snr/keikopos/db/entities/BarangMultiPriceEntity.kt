package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One price tier of a barang (kode): the price for buying qty of a satuan, optionally under its
 * own barcode.
 */
@Entity(tableName = "BarangMultiPrice")
data class BarangMultiPriceEntity(
    @PrimaryKey
    val id: String,
    val kode: String,
    val satuan: String? = null,
    val qty: Double = 0.0,
    val harga: Double = 0.0,
    val hargaGab: Double = 0.0,
    val barcode: String? = null,
    val rowVersion: Long = 0,

    // ── Sync ──
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
    val serverId: String? = null,
    val syncError: String? = null
)
