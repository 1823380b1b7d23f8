package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * A EDC (card terminal) row as DeltaSyncClient returns it.
 */
@Serializable
data class EDCModel(
    val id: String = "",
    val rowVersion: Long = 0
)
