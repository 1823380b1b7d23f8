package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * A cash-out entry as the app and the server see it.
 */
@Serializable
data class KasKeluarModel(
    val id: String = "",
    val noTrx: String? = null,
    val tanggal: String? = null,
    val kodeAkun: String? = null,
    val jumlah: Double? = null,
    val keterangan: String? = null,
    val userId: String? = null,
    val lokasi: String? = null,
    val rowVersion: Long = 0,
    val isDeleted: Boolean = false
)
