package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * A ledger account, keyed by kodeAkun; normalPost is "Debet" or "Kredit".
 */
@Serializable
data class AkunModel(
    val kodeAkun: String = "",
    val headerId: Int = 0,
    val nama: String = "",
    val normalPost: String = "Debet",
    val saldoAwal: Double = 0.0,
    val isBalanceSheet: Boolean = false,
    val isIncomeStatement: Boolean = false,
    val rowVersion: Long = 0,
    val isDeleted: Boolean = false
)
