package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * A Jenis (item kind) row as DeltaSyncClient returns it.
 */
@Serializable
data class JenisModel(
    val id: String = "",
    val rowVersion: Long = 0
)
