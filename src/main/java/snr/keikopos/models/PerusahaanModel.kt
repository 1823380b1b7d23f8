package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * A Perusahaan (company) row as DeltaSyncClient returns it.
 */
@Serializable
data class PerusahaanModel(
    val id: String = "",
    val rowVersion: Long = 0
)
