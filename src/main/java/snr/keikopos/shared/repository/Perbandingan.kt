package snr.keikopos.shared.repository

/** A figure of the current period (berjalan) against the compare period (pembanding); persentase is the change in percent. */
data class Perbandingan(
    val berjalan: Double,
    val pembanding: Double,
    val selisih: Double,
    val persentase: Double
)
