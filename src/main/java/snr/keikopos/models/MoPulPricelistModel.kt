package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * A prepaid product of the IAK price list; mopulPriceSell is the rounded selling price.
 */
@Serializable
data class MoPulPricelistModel(
    val id: String = "",
    val mopulId: String = "",
    val mopulOp: String? = null,
    val mopulNominal: String? = null,
    val mopulPriceSell: Double = 0.0,
    val mopulType: String? = null,
    val masaAktif: String? = null,
    val mopulPriceDigi: Double = 0.0,
    val updatedAt: Long = 0L
)
