/*
 * One line of a pembelian, carried in BeliTransactionDto.details under its BeliHeadModel, with
 * price, discounts, unit conversion and batch data.
 */
package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * Nearly every field is nullable with a default, so JSON that omits or nulls a field still
 * decodes; konversi defaults to 1.0, and isDeleted is a Boolean here while JualDetailModel keeps
 * it as an Int.
 */
@Serializable
data class BeliDetailModel(
    val id: String = "",
    val noTrx: String? = null,
    val idx: Int? = null,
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
    val isDeleted: Boolean = false
)
