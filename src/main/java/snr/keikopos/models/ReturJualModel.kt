package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * Satu baris detail retur jual.
 */
@Serializable
data class ReturJualModel(
    val id: String = "",
    val noTrx: String? = null,
    val idx: Int? = null,
    val tanggal: String? = null,
    val kodeBarang: String? = null,
    val namaBarang: String? = null,
    val qty: Double? = 0.0,
    val satuan: String? = null,
    val harga: Double? = 0.0,
    val subHarga: Double? = 0.0,
    val keterangan: String? = null,
    val lokasi: String? = null,
    val noBatch: String? = null,
    val varianId: String? = null,
    val unitId: String? = null,
    val subHpp: Double? = 0.0,
    val bkp: Int? = 0,
    val satuan2: String? = null,
    val konversi: Double? = 1.0,
    val rowVersion: Long = 0,
    val isDeleted: Boolean = false
)
