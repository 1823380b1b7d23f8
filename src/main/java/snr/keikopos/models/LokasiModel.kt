package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * A Lokasi (location) row as DeltaSyncClient returns it.
 */
@Serializable
data class LokasiModel(
    val id: String = "",
    val rowVersion: Long = 0
)
