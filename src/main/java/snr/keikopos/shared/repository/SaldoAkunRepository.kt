package snr.keikopos.shared.repository

import kotlin.time.ExperimentalTime
import kotlin.time.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.format
import kotlinx.datetime.toLocalDateTime
import snr.keikopos.db.KeikoDatabase

/**
 * Account balances computed from an account's opening balance and its journal lines.
 */
class SaldoAkunRepository(private val db: KeikoDatabase) {

    /**
     * Balance of kodeAkun up to and including the moment tanggal (epoch ms): its saldoAwal plus
     * the lines of live (not deleted) journals dated up to then, debet minus kredit for a "Debet"
     * account and kredit minus debet for any other. An unknown account gives 0.0.
     */
    @OptIn(ExperimentalTime::class)
    suspend fun getSaldoSampaiTanggal(kodeAkun: String, tanggal: Long): Double {
        val akun = db.akunDao().selectByKodeAkun(kodeAkun) ?: return 0.0
        // The same text form the reports compare journal dates against: local date-time, whole seconds
        // (ISO always writes the seconds; toString() drops ":00" at a whole minute).
        val batas = Instant.fromEpochMilliseconds(tanggal)
            .toLocalDateTime(TimeZone.currentSystemDefault()).format(LocalDateTime.Formats.ISO).take(19)
        // Every detail line is loaded and filtered in memory. Deleted lines never count.
        val details = db.jurnalDetailDao().selectAllDetails().filter { it.kodeAkun == kodeAkun && it.isDeleted == 0 }
        // Each distinct head is looked up once. It must exist, be live, and have a tanggal at or
        // before batas, compared as fixed-width ISO text.
        val liveHeadIds = details.map { it.headId }.toSet().filter { headId ->
            val head = db.jurnalHeadDao().selectHeadById(headId)
            head != null && head.isDeleted == 0 && head.tanggal <= batas
        }.toSet()
        val lines = details.filter { it.headId in liveHeadIds }
        val debet = lines.sumOf { it.debet }
        val kredit = lines.sumOf { it.kredit }
        // For a "Debet" account with saldoAwal 100, debet 50 and kredit 20, the result is 130. For
        // any other normalPost it is 70.
        val mutasi = if (akun.normalPost == "Debet") debet - kredit else kredit - debet
        return akun.saldoAwal + mutasi
    }
}
