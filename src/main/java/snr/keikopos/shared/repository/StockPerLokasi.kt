package snr.keikopos.shared.repository

import kotlinx.serialization.Serializable

/**
 * The stock of one item at one location.
 */
@Serializable
data class StockPerLokasi(
    val lokasi: String = "",
    val stok: Double = 0.0
)
