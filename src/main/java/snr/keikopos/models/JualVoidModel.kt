/*
 * A voided penjualan: its noTrx, sale date, totals and payment split, plus the selling user, the
 * voiding user, the reason and the void time.
 */
package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * cartSnapshot is held as a plain String; isDeleted is a Boolean, and this model has no rowVersion
 * field.
 */
@Serializable
data class JualVoidModel(
    val id: String = "",
    val voidType: String? = null,
    val noTrx: String? = null,
    val tanggalJual: String? = null,
    val total: Double? = 0.0,
    val totalItem: Int? = 0,
    val tunai: Double? = 0.0,
    val nonTunai: Double? = 0.0,
    val discAkhir: Double? = 0.0,
    val charge: Double? = 0.0,
    val customer: String? = null,
    val namaCustomer: String? = null,
    val userIdJual: String? = null,
    val userIdVoid: String? = null,
    val voidReason: String? = null,
    val voidAt: String? = null,
    val cartSnapshot: String? = null,
    val isDeleted: Boolean = false
)
