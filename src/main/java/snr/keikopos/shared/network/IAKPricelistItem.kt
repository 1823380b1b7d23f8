package snr.keikopos.shared.network

import kotlinx.serialization.Serializable

/** One prepaid product of IAK's price list. */
@Serializable
data class IAKPricelistItem(
    val pulsa_code: String? = null,
    val pulsa_op: String? = null,
    val pulsa_nominal: String? = null,
    val pulsa_price: Double? = null,
    val pulsa_type: String? = null,
    val masaaktif: String? = null,
)
