package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * A postpaid bill payment transaction.
 */
@Serializable
data class MopulPostpaidModel(
    val id: String = "",
    val rowVersion: Long = 0,
    val isDeleted: Boolean = false
)
