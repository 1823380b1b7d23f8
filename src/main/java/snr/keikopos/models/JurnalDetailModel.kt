package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * One line of a journal entry (headId).
 */
@Serializable
data class JurnalDetailModel(
    val id: String = "",
    val headId: String = "",
    val idx: Int = 0,
    val kodeAkun: String = "",
    val namaAkun: String? = null,
    val debet: Double = 0.0,
    val kredit: Double = 0.0,
    val keterangan: String? = null,
    val rowVersion: Long = 0,
    val isDeleted: Boolean = false
)
