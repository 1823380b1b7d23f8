package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A single serialised unit of a barang. The columns are the ones BarangUnitInsertAdapter binds,
 * in the same order.
 */
@Entity(tableName = "BarangUnit")
data class BarangUnitEntity(
    @PrimaryKey
    val id: String,
    val kodeBarang: String,
    val barcode: String? = null,
    val nama: String? = null,
    val stok: Double = 0.0,
    val hpp: Double = 0.0,
    val harga: Double? = 0.0,
    val lokasi: String? = null,
    val status: String = "",
    val rekananWip: String? = null,
    val kodeProduksi: String? = null,
    val created: String? = null,
    val modified: String? = null,
    val rowVersion: Long = 0,

    // ── Sync ──
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
    val serverId: String? = null,
    val syncError: String? = null
)
