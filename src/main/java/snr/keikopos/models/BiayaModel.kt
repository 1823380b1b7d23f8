package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * A Biaya (expense kind) row as DeltaSyncClient returns it.
 */
@Serializable
data class BiayaModel(
    val id: String = "",
    val rowVersion: Long = 0
)
