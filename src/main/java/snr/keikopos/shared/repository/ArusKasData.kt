package snr.keikopos.shared.repository

/** The cash flow report: items and totals per activity, the net change, and opening and closing cash. */
data class ArusKasData(
    val operasi: List<ArusKasItem>,
    val investasi: List<ArusKasItem>,
    val pendanaan: List<ArusKasItem>,
    val totalOperasi: Double,
    val totalInvestasi: Double,
    val totalPendanaan: Double,
    val kenaikanBersih: Double,
    val kasAwal: Double,
    val kasAkhir: Double
)
