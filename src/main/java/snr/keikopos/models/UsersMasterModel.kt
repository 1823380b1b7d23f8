package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * Baris UsersMaster dari server (DeltaSyncClient.getUsersMasterAfter).
 */
@Serializable
data class UsersMasterModel(
    val id: String = "",
    val rowVersion: Long = 0
)
