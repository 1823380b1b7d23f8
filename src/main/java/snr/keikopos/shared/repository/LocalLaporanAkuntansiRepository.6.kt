package snr.keikopos.shared.repository

import kotlin.time.ExperimentalTime
import kotlin.time.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import snr.keikopos.db.dao.AkunDao
import snr.keikopos.db.dao.JurnalDetailDao

class LocalLaporanAkuntansiRepository(
    private val saldoAkunRepo: SaldoAkunRepository,
    private val akunDao: AkunDao,
    private val jurnalDetailDao: JurnalDetailDao
) : LaporanAkuntansiRepository {

    // Builds the cash flow report: finds the cash account, sums the cash movements of each journal
    // entry into operating, investing and financing totals, and reads the opening and closing balances.
    @OptIn(ExperimentalTime::class)
    override suspend fun getArusKas(from: Long, to: Long): ArusKasData {
        val allAkun = akunDao.selectAllList()
        val kasAkun = allAkun.firstOrNull { it.kodeAkun.startsWith("1111") && it.nama.contains("Kas", ignoreCase = true) }
        // When no account code starts with "1111" and has a name containing "Kas", this fixed code
        // is used instead.
        val kasKode = kasAkun?.kodeAkun ?: "1111011001"

        // Both bounds are rendered in the system default time zone and cut to 19 characters, which
        // keeps date and time to the second, e.g. "2024-03-01T08:15:30", dropping any fraction.
        val fromStr = Instant.fromEpochMilliseconds(from).toLocalDateTime(TimeZone.currentSystemDefault()).toString().take(19)
        val toStr = Instant.fromEpochMilliseconds(to).toLocalDateTime(TimeZone.currentSystemDefault()).toString().take(19)

        // 1. Get Cash Movements
        val cashDetails = getAllDetailsWithHeadsInRange(kasKode, fromStr, toStr)

        var operasiMasuk = 0.0
        var operasiKeluar = 0.0
        var investasiMasuk = 0.0
        var investasiKeluar = 0.0
        var pendanaanMasuk = 0.0
        var pendanaanKeluar = 0.0

        for ((d, h) in cashDetails) {
            // Counter lines are the other non-deleted lines of the same journal entry. Each one
            // adds the cash line's full amount to a bucket.
            val lawanDetails = jurnalDetailDao.selectDetailsByHeadId(h.id).filter { it.kodeAkun != kasKode && it.isDeleted == 0 }
            for (ld in lawanDetails) {
                val lawanAkun = akunDao.selectByKodeAkun(ld.kodeAkun) ?: continue

                val hdr = getHeaderMap()[lawanAkun.headerId]
                val grp = hdr?.let { getGroupMap()[it.groupId] }
                val cat = grp?.let { getCategoryMap()[it.categoryId] }

                val catNama = cat?.nama ?: ""
                val amount = if(d.kredit > 0) d.kredit else -d.debet

                // The order of checks matters. An account in the PENDAPATAN or BIAYA category is
                // counted as operating even if its code starts with "12" or "5".
                if (catNama == "PENDAPATAN" || catNama == "BIAYA") {
                    // A kredit above zero on the cash line is counted as an inflow. Otherwise its
                    // debet is counted as an outflow.
                    if(d.kredit > 0) operasiMasuk += d.kredit else operasiKeluar += d.debet
                } else if (lawanAkun.kodeAkun.startsWith("12") || lawanAkun.nama.contains("Tetap", ignoreCase = true)) {
                    if(d.debet > 0) investasiKeluar += d.debet else investasiMasuk += d.kredit
                } else if (lawanAkun.kodeAkun.startsWith("5") && lawanAkun.nama.contains("Modal", ignoreCase = true)) {
                    if(d.kredit > 0) pendanaanMasuk += d.kredit else pendanaanKeluar += d.debet
                } else {
                    // Other assets/liabilities impacting cash
                    if(d.kredit > 0) operasiMasuk += d.kredit else operasiKeluar += d.debet
                }
            }
        }

        // Amounts are rounded to two decimals, e.g. 1234.5678 becomes 1234.57. Items that round to
        // zero are dropped from the list.
        val operasi = listOf(
            ArusKasItem("Penerimaan Kas dari Pelanggan", kotlin.math.round(operasiMasuk * 100) / 100.0),
            ArusKasItem("Pembayaran ke Pemasok", kotlin.math.round(-operasiKeluar * 100) / 100.0)
        ).filter { it.jumlah != 0.0 }

        val totalOperasi = kotlin.math.round((operasiMasuk - operasiKeluar) * 100) / 100.0

        val investasi = listOf(
            ArusKasItem("Pembelian Aset Tetap", kotlin.math.round(-investasiKeluar * 100) / 100.0),
            ArusKasItem("Penjualan Aset Tetap", kotlin.math.round(investasiMasuk * 100) / 100.0)
        ).filter { it.jumlah != 0.0 }

        val totalInvestasi = kotlin.math.round((investasiMasuk - investasiKeluar) * 100) / 100.0

        val pendanaan = listOf(
            ArusKasItem("Setoran Modal", kotlin.math.round(pendanaanMasuk * 100) / 100.0),
            ArusKasItem("Prive", kotlin.math.round(-pendanaanKeluar * 100) / 100.0)
        ).filter { it.jumlah != 0.0 }

        val totalPendanaan = kotlin.math.round((pendanaanMasuk - pendanaanKeluar) * 100) / 100.0

        // 3. Kas Awal
        val kasAwal = (saldoAkunRepo.getSaldoSampaiTanggal(kasKode, from - 1).toDouble())

        // 4. Kas Akhir (balance up to 'to')
        val kasAkhir = (saldoAkunRepo.getSaldoSampaiTanggal(kasKode, to).toDouble())

        // The net change is the sum of the three totals. It is not computed from kasAkhir minus
        // kasAwal.
        return ArusKasData(operasi, investasi, pendanaan, totalOperasi, totalInvestasi, totalPendanaan, (totalOperasi + totalInvestasi + totalPendanaan), kasAwal, kasAkhir)
    }

}
