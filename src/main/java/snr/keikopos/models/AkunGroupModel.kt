package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * Second level of the chart of accounts, under categoryId.
 */
@Serializable
data class AkunGroupModel(
    val id: Int = 0,
    val categoryId: Int = 0,
    val nama: String = ""
)
