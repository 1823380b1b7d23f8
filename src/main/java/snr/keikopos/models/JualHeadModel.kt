package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * Header penjualan. lunas Boolean; isDeleted tetap Int (0 aktif, 1 void, 2 pending).
 */
@Serializable
data class JualHeadModel(
    val id: String = "",
    val noTrx: String = "",
    val tanggal: String? = null,
    val jTempo: String? = null,
    val customer: String? = null,
    val namaCustomer: String? = null,
    val total: Double? = 0.0,
    val discount: Double? = 0.0,
    val discAkhir: Double? = 0.0,
    val charge: Double? = 0.0,
    val bayar: Double? = 0.0,
    val sisa: Double? = 0.0,
    val sisaFaktur: Double? = 0.0,
    val lunas: Boolean? = true,
    val tunai: Double? = 0.0,
    val nonTunai: Double? = 0.0,
    val bank: String? = null,
    val pointPay: Double? = 0.0,
    val pointGet: Double? = 0.0,
    val change: Double? = 0.0,
    val dpp: Double? = 0.0,
    val ppnRate: Double? = 0.0,
    val ppnAmount: Double? = 0.0,
    val totalBayar: Double? = 0.0,
    val userId: String? = null,
    val rowVersion: Long = 0,
    val isDeleted: Int = 0,
    val serverId: String? = null
)
