package snr.keikopos.shared.repository

/** The income statement: totals with their comparison, and the accounts of each part. */
data class LabaRugiData(
    val pendapatan: Perbandingan,
    val hpp: Perbandingan,
    val labaKotor: Perbandingan,
    val biaya: Perbandingan,
    val labaBersih: Perbandingan,
    val pendapatanItems: List<LabaRugiItem>,
    val hppItems: List<LabaRugiItem>,
    val biayaItems: List<LabaRugiItem>
)
