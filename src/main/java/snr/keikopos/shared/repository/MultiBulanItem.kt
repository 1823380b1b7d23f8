package snr.keikopos.shared.repository

/** One account of the monthly income statement: amount per month (1..12) and the year total. */
data class MultiBulanItem(
    val nama: String,
    val perBulan: Map<Int, Double>,
    val total: Double
)
