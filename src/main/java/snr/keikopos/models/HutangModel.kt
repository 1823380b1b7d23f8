package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * A payment on supplier debt as the app and the server see it.
 */
@Serializable
data class HutangModel(
    val id: String = "",
    val noTrx: String = "",
    val tanggal: String? = null,
    val supplier: String? = null,
    val namaSupplier: String? = null,
    val bayar: Double = 0.0,
    val tunai: Double = 0.0,
    val nonTunai: Double = 0.0,
    val bank: String? = null,
    val keterangan: String? = null,
    val beliId: String? = null,
    val userId: String? = null,
    val rowVersion: Long = 0,
    val isDeleted: Boolean = false
)
