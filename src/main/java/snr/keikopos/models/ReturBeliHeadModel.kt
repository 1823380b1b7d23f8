/*
 * Serializable head of a purchase return, paired with its ReturBeliModel lines in
 * ReturBeliTransactionDto.
 */
package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * The money fields are nullable but default to 0.0, so a missing JSON key decodes as 0.0 while an
 * explicit null stays null.
 */
@Serializable
data class ReturBeliHeadModel(
    val id: String = "",
    val noTrx: String = "",
    val tanggal: String? = null,
    val supplier: String? = null,
    val namaSupplier: String? = null,
    val nominal: Double? = 0.0,
    val dpp: Double? = 0.0,
    val ppnRate: Double? = 0.0,
    val ppnAmount: Double? = 0.0,
    val totalBayar: Double? = 0.0,
    val tunai: Double? = 0.0,
    val nonTunai: Double? = 0.0,
    val bank: String? = null,
    val userId: String? = null,
    val rowVersion: Long = 0,
    val isDeleted: Boolean = false
)
