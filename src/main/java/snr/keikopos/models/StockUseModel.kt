package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * One line of a stock use transaction.
 */
@Serializable
data class StockUseModel(
    val id: String = "",
    val noTrx: String? = null,
    val idx: Int? = null,
    val tanggal: String? = null,
    val kodeBarang: String? = null,
    val namaBarang: String? = null,
    val hpp: Double = 0.0,
    val qty: Double = 0.0,
    val subTotal: Double = 0.0,
    val pointused: Double = 0.0,
    val isDeleted: Boolean = false,
)
