package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * Top level of the chart of accounts.
 */
@Serializable
data class AkunCategoryModel(
    val id: Int = 0,
    val nama: String = ""
)
