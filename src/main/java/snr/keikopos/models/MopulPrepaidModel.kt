package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * A prepaid (pulsa) top-up transaction.
 */
@Serializable
data class MopulPrepaidModel(
    val id: String = "",
    val rowVersion: Long = 0,
    val isDeleted: Boolean = false
)
