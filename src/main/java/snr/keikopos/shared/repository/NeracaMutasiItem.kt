package snr.keikopos.shared.repository

/** One account of the trial balance with movements: opening balance, debit and credit totals, closing balance. */
data class NeracaMutasiItem(
    val kodeAkun: String,
    val namaAkun: String,
    val kategori: String,
    val group: String,
    val header: String,
    val normalPost: String,
    val saldoAwal: Double,
    val totalMutasiDebet: Double,
    val totalMutasiKredit: Double,
    val saldoAkhir: Double
)
