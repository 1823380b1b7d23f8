package snr.keikopos.shared.repository

import kotlin.math.round
import snr.keikopos.db.entities.AkunEntity

class LocalLaporanAkuntansiRepository : LaporanAkuntansiRepository {

    // ─── Laporan Laba Rugi ─────────────────────────────────────────────────────

    /**
     * Hitung saldo akun per bulan dari normalPost vs jurnal.
     * Akun dengan normalPost = Kredit: saldo = kredit - debet
     * Akun lainnya: saldo = debet - kredit
     */
    private suspend fun calculatePerBulan(tahun: Int, akun: AkunEntity): Map<Int, Double> {
        val perBulan = mutableMapOf<Int, Double>()

        for (bln in 1..12) {
            // Months are zero-padded so "2024-03-01" compares correctly as text; an unpadded
            // "2024-3-01" would sort after "2024-10-01".
            val bulanStr = if (bln < 10) "0$bln" else bln.toString()
            val bulanFirstDay = "$tahun-$bulanStr-01 00:00:00"
            val lastDay = daysInMonth(bln, tahun)
            val lastDayStr = if (lastDay < 10) "0$lastDay" else lastDay.toString()
            // The end bound is the month's last day at 23:59:59, so the range covers whole days,
            // including the leap-year February day when daysInMonth gives 29.
            val bulanLastDay = "$tahun-$bulanStr-$lastDayStr 23:59:59"

            val details = getAllDetailsInRange(akun.kodeAkun, bulanFirstDay, bulanLastDay)
            val totalDebet = details.sumOf { it.debet }
            val totalKredit = details.sumOf { it.kredit }

            val saldo = when {
                // Only the exact string "Kredit" flips the sign; any other value, including null
                // or different casing, is treated as debit-normal.
                akun.normalPost == "Kredit" -> {
                    totalKredit - totalDebet
                }
                else -> {
                    totalDebet - totalKredit
                }
            }
            // Dibulatkan ke dua desimal
            perBulan[bln] = round(saldo * 100) / 100
        }
        return perBulan
    }

    private suspend fun buildItems(tahun: Int, akunList: List<AkunEntity>): List<MultiBulanItem> {
        return akunList.map { akun ->
            val perBulan = calculatePerBulan(tahun, akun)
            MultiBulanItem(
                nama = akun.nama,
                perBulan = perBulan,
                total = perBulan.values.sum()
            )
        }
    }

}
