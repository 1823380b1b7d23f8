package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * Links a function code (KAS, HPP, ...) to the ledger account kodeAkun.
 */
@Serializable
data class ConnectedAccountModel(
    val id: String = "",
    val functionCode: String = "",
    val kodeAkun: String = "",
    val keterangan: String? = null,
    val rowVersion: Long = 0,
    val isDeleted: Boolean = false
)
