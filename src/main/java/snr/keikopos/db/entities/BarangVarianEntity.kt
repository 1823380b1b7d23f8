package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A variant of a barang (kodeBarang), described by up to three attribute/value pairs, with its
 * own stock, hpp and price.
 */
@Entity(tableName = "BarangVarian")
data class BarangVarianEntity(
    @PrimaryKey
    val id: String,
    val kodeBarang: String,
    val barcode: String? = null,
    val atribut1: String? = null,
    val nilai1: String? = null,
    val atribut2: String? = null,
    val nilai2: String? = null,
    val atribut3: String? = null,
    val nilai3: String? = null,
    val stok: Double = 0.0,
    val hpp: Double = 0.0,
    val harga: Double = 0.0,
    val rowVersion: Long = 0,

    // ── Sync ──
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
    val serverId: String? = null,
    val syncError: String? = null
)
