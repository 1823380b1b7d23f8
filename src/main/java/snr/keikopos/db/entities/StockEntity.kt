package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Stock card of one barang at one location. The id is kode followed by lokasi; stok is the
 * running balance made from the movement columns (awal, beli, jual, used, retur, transfer,
 * opname) and stokVal its value.
 */
@Entity(tableName = "Stock")
data class StockEntity(
    @PrimaryKey
    val id: String,
    val lokasi: String? = null,
    val kode: String,
    val nama: String? = null,
    val jenis: String? = null,
    val satuan: String? = null,
    val hpp: Double = 0.0,
    val awal: Double = 0.0,
    val beli: Double = 0.0,
    val jual: Double = 0.0,
    val used: Double = 0.0,
    val returBeli: Double = 0.0,
    val returJual: Double = 0.0,
    val transferIn: Double = 0.0,
    val transferOut: Double = 0.0,
    val opname: Double = 0.0,
    val stok: Double = 0.0,
    val stokVal: Double = 0.0,
    val rowVersion: Long = 0,

    // ── Sync ──
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
    val serverId: String? = null,
    val syncError: String? = null
)
