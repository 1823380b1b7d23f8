package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Satu baris barang yang diretur ke supplier, milik head lewat noTrx.
 */
@Entity(tableName = "ReturBeliDetail")
data class ReturBeliDetailEntity(
    @PrimaryKey
    val id: String,
    val noTrx: String,
    val idx: Int = 0,
    val tanggal: String? = null,
    val kodeBarang: String? = null,
    val namaBarang: String? = null,
    val qty: Double? = 0.0,
    val satuan: String? = null,
    val harga: Double? = 0.0,
    val subHarga: Double? = 0.0,
    val keterangan: String? = null,
    val lokasi: String? = null,
    val varianId: String? = null,
    val noBatch: String? = null,
    val bkp: Int? = 0,
    val satuan2: String? = null,
    val konversi: Double? = 1.0,
    val rowVersion: Long = 0,

    // ── Sync ──
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
    val serverId: String? = null,
    val syncError: String? = null
)
