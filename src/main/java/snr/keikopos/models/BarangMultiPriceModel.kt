/*
 * A price row for the barang kode, tied to a satuan and qty with its own barcode; BarangModel
 * holds a list of these.
 */
package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so kotlinx.serialization decodes a row that omits any key.
 */
@Serializable
data class BarangMultiPriceModel(
    val id: String = "",
    val kode: String = "",
    val satuan: String? = null,
    val qty: Double = 0.0,
    val harga: Double = 0.0,
    val hargaGab: Double = 0.0,
    val barcode: String? = null,
    val rowVersion: Long = 0,
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
)
