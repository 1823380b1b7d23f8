package snr.keikopos.shared.repository

/**
 * Accounting reports built from the accounts and their journals. Dates are epoch milliseconds,
 * read in the system time zone.
 */
interface LaporanAkuntansiRepository {
    suspend fun getNeraca(tanggal: Long): List<NeracaItem>
    /**
     * Each item's saldoPeriodeSebelumnya holds the balance at compareTanggal.
     */
    suspend fun getNeracaWithCompare(tanggal: Long, compareTanggal: Long): List<NeracaItem>
    suspend fun getLabaRugi(from: Long, to: Long): LabaRugiData
    /**
     * compareFrom..compareTo fill the pembanding side of each Perbandingan.
     */
    suspend fun getLabaRugiWithCompare(from: Long, to: Long, compareFrom: Long, compareTo: Long): LabaRugiData
    suspend fun getBukuBesar(kodeAkun: String, from: Long, to: Long): BukuBesarInfo
    suspend fun getNeracaMutasi(from: Long, to: Long): List<NeracaMutasiItem>
    suspend fun getSaldoAwal(kodeAkun: String, tanggal: Long): Double?
    suspend fun getLabaBerjalan(tanggal: Long): Double
    suspend fun getArusKas(from: Long, to: Long): ArusKasData
    suspend fun getPerubahanModal(from: Long, to: Long): PerubahanModalData
    /**
     * Months run 1..12; only the months in bulanAktif count toward labaPerBulan and labaYtd.
     */
    suspend fun getLabaRugiMultiBulan(tahun: Int): LabaRugiMultiBulanData
}
