package snr.keikopos.shared.repository

/** The equity-change statement: opening equity, additions, deductions and closing equity. */
data class PerubahanModalData(
    val modalAwal: Double,
    val tambahanModal: List<PerubahanModalItemData>,
    val pengurangModal: List<PerubahanModalItemData>,
    val modalAkhir: Double
)
