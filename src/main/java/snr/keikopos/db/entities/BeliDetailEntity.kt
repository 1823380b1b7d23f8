package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Satu baris detail pembelian, milik head lewat noTrx dan urut menurut idx.
 */
@Entity(tableName = "BeliDetail")
data class BeliDetailEntity(
    @PrimaryKey
    val id: String,
    val noTrx: String,
    val idx: Int = 0,
    val tanggal: String? = null,
    val kodeBarang: String? = null,
    val namaBarang: String? = null,
    val hpp: Double? = 0.0,
    val discount: Double? = 0.0,
    val qty: Double? = 0.0,
    val satuan: String? = null,
    val subTotal: Double? = 0.0,
    val subDiscount: Double? = 0.0,
    val bkp: Int? = 0,
    val satuan2: String? = null,
    val konversi: Double? = 1.0,
    val lokasi: String? = null,
    val varianId: String? = null,
    val noBatch: String? = null,
    val tglExpired: String? = null,
    val biayaPerolehan: Double? = 0.0,
    val rowVersion: Long = 0,

    // ── Sync ──
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
    val serverId: String? = null,
    val syncError: String? = null
)
