/*
 * A unit of the barang kodeBarang, with its own barcode, stok, hpp, harga, lokasi and status.
 */
package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a row missing keys still decodes; status is a String here rather
 * than the Int used in BarangModel, and harga alone may be null.
 */
@Serializable
data class BarangUnitModel(
    val id: String = "",
    val kodeBarang: String = "",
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
    val isDeleted: Int = 0,
)
