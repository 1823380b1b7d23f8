package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * A HakAkses (access right) row as DeltaSyncClient returns it.
 */
@Serializable
data class HakAksesModel(
    val id: String = "",
    val rowVersion: Long = 0
)
