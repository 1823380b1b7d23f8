package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * A journal entry as the app and the server see it.
 */
@Serializable
data class JurnalHeadModel(
    val id: String = "",
    val noTrx: String = "",
    val tanggal: String = "",
    val jenisTrx: String? = null,
    val nominal: Double = 0.0,
    val keterangan: String? = null,
    val sourceTable: String? = null,
    val sourceId: String? = null,
    val isPosted: Boolean = false,
    val isAuto: Boolean = false,
    val userId: String? = null,
    val rowVersion: Long = 0,
    val isDeleted: Boolean = false
)
