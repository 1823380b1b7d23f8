package snr.keikopos.shared.repository

import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.number
import kotlinx.datetime.toLocalDateTime
import snr.keikopos.db.dao.AkunDao

class LocalLaporanAkuntansiRepository(private val akunDao: AkunDao) : LaporanAkuntansiRepository {

    override suspend fun getLabaRugiMultiBulan(tahun: Int): LabaRugiMultiBulanData {
        val labaRugiAkun = akunDao.selectIncomeStatement()

        getHeaders().take(3).forEach { println("[LRMB] Header: id=${it.id} nama=${it.nama} groupId=${it.groupId}") }
        getGroups().take(3).forEach { println("[LRMB] Group: id=${it.id} nama=${it.nama} catId=${it.categoryId}") }
        getCategories().take(3).forEach { println("[LRMB] Category: id=${it.id} nama=${it.nama}") }

        // Group by kategori
        val kategoriAkun = labaRugiAkun.groupBy { akun ->
            val header = getHeaderMap()[akun.headerId]
            val group = header?.let { getGroupMap()[it.groupId] }
            val category = group?.let { getCategoryMap()[it.categoryId] }
            val cat = category?.nama ?: ""

            if (cat.isEmpty()) {
                println("[LRMB] NO CATEGORY: ${akun.kodeAkun} h=${header?.nama} g=${group?.nama}")
            }
            cat
        }

        val pendapatanAkun = kategoriAkun["PENDAPATAN"]?.sortedBy { it.kodeAkun } ?: emptyList()
        val biayaAkun = kategoriAkun["BIAYA"]?.sortedBy { it.kodeAkun } ?: emptyList()

        val pendapatanItems = buildLabaRugiMultiBulanItems(tahun, pendapatanAkun)
        val biayaItems = buildLabaRugiMultiBulanItems(tahun, biayaAkun)

        if (pendapatanItems.isNotEmpty()) {
             val item = pendapatanItems.first()
        }


        // Hitung laba per bulan (hanya bulan 1 s.d. bulan berjalan ini, tidak termasuk bulan masa depan)
        val currentMonth = Instant.fromEpochMilliseconds(Clock.System.now().toEpochMilliseconds())
            .toLocalDateTime(TimeZone.currentSystemDefault()).month.number
        val activeMonths = (1..currentMonth).toList()
        // A month with no entry in an item's perBulan adds 0.0, so the month's laba is pendapatan
        // minus biaya, e.g. 500.0 − 300.0 = 200.0.
        val labaPerBulan = activeMonths.associateWith { bulan ->
            val totalPendapatan = pendapatanItems.sumOf { it.perBulan[bulan] ?: 0.0 }
            val totalBiaya = biayaItems.sumOf { it.perBulan[bulan] ?: 0.0 }
            totalPendapatan - totalBiaya
        }

        // labaYtd sums only the active months, never months after the current one.
        val labaYtd = labaPerBulan.values.sum()

        return LabaRugiMultiBulanData(
            tahun = tahun,
            pendapatanItems = pendapatanItems,
            biayaItems = biayaItems,
            labaPerBulan = labaPerBulan,
            labaYtd = labaYtd,
            bulanAktif = activeMonths
        )
    }

    private fun daysInMonth(bulan: Int, tahun: Int): Int = when (bulan) {
        1, 3, 5, 7, 8, 10, 12 -> 31
        4, 6, 9, 11 -> 30
        // Gregorian leap rule: 2000 and 2024 give 29, 1900 gives 28.
        2 -> if (tahun % 4 == 0 && (tahun % 100 != 0 || tahun % 400 == 0)) 29 else 28
        else -> 30
    }

    private suspend fun sumMutasiRange(kodeAkun: String, fromMillis: Long, toMillis: Long): Pair<Double, Double> {
        val formatter: (Long) -> String = { millis ->
            Instant.fromEpochMilliseconds(millis)
                .toLocalDateTime(TimeZone.currentSystemDefault()).toString().take(19)
        }
        val details = getAllDetailsInRange(kodeAkun, formatter(fromMillis), formatter(toMillis))
        return Pair(details.sumOf { it.debet }, details.sumOf { it.kredit })
    }

    /**
     * Membandingkan nilai berjalan (c) dengan nilai pembanding (p)
     */
    private fun buildLabaRugiPerbandingan(
        c: Double,
        p: Double
    ): Perbandingan {
        return Perbandingan(
            c,
            p,
            c - p,
            if (p == 0.0) 0.0 else ((c - p) / kotlin.math.abs(p)) * 100
        )
    }
}
