package snr.keikopos.shared.network

import kotlinx.serialization.Serializable

/** One postpaid product of IAK's postpaid price list. */
@Serializable
data class IAKPostpaidPricelistItem(
    val code: String? = null,
    val name: String? = null,
    val type: String? = null,
)
