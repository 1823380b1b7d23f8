package snr.keikopos.shared.repository

/** One ledger line; saldo is the running balance after it. */
data class BukuBesarItem(
    val tanggal: String,
    val noTrx: String,
    val keterangan: String?,
    val debet: Double,
    val kredit: Double,
    val saldo: Double
)
