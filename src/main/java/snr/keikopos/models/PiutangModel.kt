package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * A receipt on customer credit as the app and the server see it.
 */
@Serializable
data class PiutangModel(
    val id: String = "",
    val noTrx: String = "",
    val tanggal: String? = null,
    val customer: String? = null,
    val namaCustomer: String? = null,
    val bayar: Double = 0.0,
    val tunai: Double = 0.0,
    val nonTunai: Double = 0.0,
    val bank: String? = null,
    val keterangan: String? = null,
    val jualId: String? = null,
    val userId: String? = null,
    val rowVersion: Long = 0,
    val isDeleted: Boolean = false
)
