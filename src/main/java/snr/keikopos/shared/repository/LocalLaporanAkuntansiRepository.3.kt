package snr.keikopos.shared.repository

import kotlin.time.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import snr.keikopos.db.dao.AkunDao
import snr.keikopos.db.entities.AkunEntity

class LocalLaporanAkuntansiRepository(
    private val saldoAkunRepo: SaldoAkunRepository,
    private val akunDao: AkunDao
) : LaporanAkuntansiRepository {

    override suspend fun getNeracaMutasi(from: Long, to: Long): List<NeracaMutasiItem> {
        val allAccounts = akunDao.selectAllList()
        val result = mutableListOf<NeracaMutasiItem>()

        // tanggal saldo awal = dari - 1 ms (batas mutlak, eksklusif)
        val tglSaldoAwal = from - 1

        for (akun in allAccounts) {
            val kode = akun.kodeAkun

            // Saldo awal sampai 1 ms sebelum periode
            val saldoAwal = saldoAkunRepo.getSaldoSampaiTanggal(kode, tglSaldoAwal)

            // Mutasi di dalam periode
            val (totalDebet, totalKredit) = sumMutasiRange(kode, from, to)

            // Saldo akhir = saldo awal + mutasi
            val saldoAkhir = when (akun.normalPost) {
                "Debet"  -> saldoAwal + totalDebet - totalKredit
                else     -> saldoAwal + totalKredit - totalDebet
            }

            // Lookup header → group → category langsung dari map
            val header   = getHeaderMap()[akun.headerId]
            val group    = header?.let { getGroupMap()[it.groupId] }
            val category = group?.let { getCategoryMap()[it.categoryId] }

            result.add(
                NeracaMutasiItem(
                    kodeAkun         = kode,
                    namaAkun         = akun.nama,
                    kategori         = category?.nama.orEmpty(),
                    group            = group?.nama.orEmpty(),
                    header           = header?.nama.orEmpty(),
                    normalPost       = akun.normalPost,
                    saldoAwal        = saldoAwal,
                    totalMutasiDebet = totalDebet,
                    totalMutasiKredit = totalKredit,
                    saldoAkhir       = saldoAkhir
                )
            )
        }

        // Sorting by account code is a text sort, so "10" comes before "9".
        return result.sortedBy { it.kodeAkun }.toMutableList()
    }

    override suspend fun getSaldoAwal(kodeAkun: String, tanggal: Long): Double? {
        return saldoAkunRepo.getSaldoSampaiTanggal(kodeAkun, tanggal)
    }

    override suspend fun getLabaBerjalan(tanggal: Long): Double {
        val dt = Instant.fromEpochMilliseconds(tanggal).toLocalDateTime(TimeZone.currentSystemDefault())
        // Keeps the first 19 characters of the local date-time text, so fractional seconds are
        // dropped and it is compared as a whole-second timestamp.
        val tglStr = dt.toString().take(19)

        // Cari awal tahun
        val tahunAwal = LocalDateTime(dt.year, 1, 1, 0, 0, 0, 0)
            .toInstant(TimeZone.currentSystemDefault())
            .toEpochMilliseconds()

        // Ambil akun IS dari DAO
        val isAccounts = akunDao.selectIncomeStatement()
        // Each total starts at zero, so with no income-statement accounts the result is 0.0.
        var isPndpt = 0.0
        var isHpp   = 0.0
        var isBy    = 0.0

        for (akun in isAccounts) {
            // per akun: saldo akhir dihitung dari jurnal kumulatif s/d tanggal
            val details = getAllDetailsUpToDate(akun.kodeAkun, tglStr)
            val totalDebet  = details.sumOf { it.debet }
            val totalKredit = details.sumOf { it.kredit }
            // Accounts whose normalPost is exactly "Kredit" are positive on credit; any other
            // value is treated as debit-normal.
            val saldoAkhirRaw = if (akun.normalPost == "Kredit") totalKredit - totalDebet
            else totalDebet - totalKredit

            // HPP accounts are counted before the category lookup, so they never reach the
            // PENDAPATAN or BIAYA totals even if their category matches.
            if (this.isHpp(akun)) {
                isHpp += saldoAkhirRaw
                continue
            }

            val header   = getHeaderMap()[akun.headerId]
            val group    = header?.let { getGroupMap()[it.groupId] }
            val category = group?.let { getCategoryMap()[it.categoryId] }

            // Only the exact names "PENDAPATAN" and "BIAYA" count; an account with no header,
            // group or category adds nothing.
            when (category?.nama) {
                "PENDAPATAN" -> isPndpt += saldoAkhirRaw
                "BIAYA"      -> isBy += saldoAkhirRaw
            }
        }

        // Example: pendapatan 1000, HPP 600, biaya 150 gives a profit of 250.
        return isPndpt - isHpp - isBy
    }

    private suspend fun calculateSaldoAkun(akun: AkunEntity, tanggal: Long): Double? {
        return saldoAkunRepo.getSaldoSampaiTanggal(akun.kodeAkun, tanggal)
    }
}
