package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * A device bound to this licence.
 */
@Serializable
data class BoundedDeviceModel(
    val id: String = "",
    val deviceId: String? = null,
    val terminalId: String? = null,
    val hardwareId: String? = null,
    val rowVersion: Long = 0,
    val isDeleted: Boolean = false
)
