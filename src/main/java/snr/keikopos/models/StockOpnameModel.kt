/*
 * Serializable stock opname line that records a counted quantity against the previous one for one
 * barang at one location.
 */
package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * The class does not derive selisih or subTotal from the other fields, so callers must set them.
 * Under default Json settings, a null for a non-nullable Double fails decoding.
 */
@Serializable
data class StockOpnameModel(
    val id: String = "",
    val noTrx: String = "",
    val tanggal: String? = null,
    val kodeBarang: String? = null,
    val namaBarang: String? = null,
    val sebelum: Double = 0.0,
    val sekarang: Double = 0.0,
    val selisih: Double = 0.0,
    val hpp: Double = 0.0,
    val subTotal: Double = 0.0,
    val keterangan: String? = null,
    val lokasi: String? = null,
    val varianId: String? = null,
    val noBatch: String? = null,
    val unitId: String? = null,
    val userId: String? = null,
    val rowVersion: Long = 0,
    val isDeleted: Boolean = false,
)
