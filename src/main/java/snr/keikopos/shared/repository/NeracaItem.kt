package snr.keikopos.shared.repository

/** One balance sheet row; saldoPeriodeSebelumnya is the balance at the compare date (0.0 without one). */
data class NeracaItem(
    val kodeAkun: String,
    val namaAkun: String,
    val namaHeader: String,
    val namaGroup: String,
    val namaCategory: String,
    val saldo: Double,
    val isDebet: Boolean,
    val saldoPeriodeSebelumnya: Double
)
