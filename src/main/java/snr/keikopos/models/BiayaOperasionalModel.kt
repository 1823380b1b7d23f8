package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * An operating expense as the app and the server see it.
 */
@Serializable
data class BiayaOperasionalModel(
    val id: String = "",
    val noTrx: String? = null,
    val tanggal: String? = null,
    val kodeBiaya: String? = null,
    val namaBiaya: String? = null,
    val jumlah: Double = 0.0,
    val tunai: Double = 0.0,
    val nonTunai: Double = 0.0,
    val bank: String? = null,
    val keterangan: String? = null,
    val kodeAkun: String? = null,
    val userId: String? = null,
    val lokasi: String? = null,
    val rowVersion: Long = 0,
    val isDeleted: Boolean = false
)
