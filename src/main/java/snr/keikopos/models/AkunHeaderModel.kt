package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * Third level of the chart of accounts, under groupId.
 */
@Serializable
data class AkunHeaderModel(
    val id: Int = 0,
    val groupId: Int = 0,
    val nama: String = ""
)
