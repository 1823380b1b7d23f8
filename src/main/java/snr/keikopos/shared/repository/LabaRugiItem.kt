package snr.keikopos.shared.repository

/** One income statement account with its amount in the period and in the compare period. */
data class LabaRugiItem(
    val kodeAkun: String,
    val namaAkun: String,
    val namaHeader: String,
    val namaGroup: String,
    val namaCategory: String,
    val nominal: Double,
    val nominalPeriodeSebelumnya: Double
)
