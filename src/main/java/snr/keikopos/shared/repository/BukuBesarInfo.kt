package snr.keikopos.shared.repository

/** The ledger of one account: opening balance and its lines in the range. */
data class BukuBesarInfo(
    val kodeAkun: String,
    val namaAkun: String,
    val saldoAwal: Double,
    val items: List<BukuBesarItem>
)
