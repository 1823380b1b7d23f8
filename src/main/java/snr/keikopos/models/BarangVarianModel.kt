/*
 * A variant of the barang kodeBarang, described by up to three atribut and nilai pairs, with its
 * own barcode, stok, hpp and harga.
 */
package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * Unlike the other models here it carries no rowVersion or isDeleted field.
 */
@Serializable
data class BarangVarianModel(
    val id: String = "",
    val kodeBarang: String = "",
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
)
