package snr.keikopos.shared.repository

import kotlinx.datetime.toLocalDateTime
import snr.keikopos.db.dao.JurnalDetailDao
import snr.keikopos.db.dao.JurnalHeadDao
import snr.keikopos.db.entities.AkunEntity
import snr.keikopos.db.entities.JurnalDetailEntity
import snr.keikopos.db.entities.JurnalHeadEntity

class LocalLaporanAkuntansiRepository(
    private val jurnalHeadDao: JurnalHeadDao,
    private val jurnalDetailDao: JurnalDetailDao
) : LaporanAkuntansiRepository {

    // Helper to calculate nominal for an account in a date range
    private suspend fun calculateNominalAkun(akun: AkunEntity, from: Long, to: Long): Double {
        // Convert Long (ms) to a local date-time string in the system time zone, cut to seconds
        val fromStr = kotlin.time.Instant.fromEpochMilliseconds(from)
            .toLocalDateTime(kotlinx.datetime.TimeZone.currentSystemDefault())
            .toString().take(19)
        // Both bounds use the same zone and 19-character cut, so a string comparison against
        // stored dates only orders correctly if those dates share this format.
        val toStr = kotlin.time.Instant.fromEpochMilliseconds(to)
            .toLocalDateTime(kotlinx.datetime.TimeZone.currentSystemDefault())
            .toString().take(19)

        val details = getAllDetailsInRange(akun.kodeAkun, fromStr, toStr)

        val totalDebet = details.sumOf { it.debet }
        val totalKredit = details.sumOf { it.kredit }

        // An account whose normal side is "Kredit" reports credits minus debits; any other value,
        // including a misspelling or different case, falls to debits minus credits, so a negative
        // result means the balance sits on the opposite side.
        return if (akun.normalPost == "Kredit") {
            totalKredit - totalDebet
        } else {
            totalDebet - totalKredit
        }
    }

    private fun isHpp(akun: AkunEntity): Boolean {
        // Either the code prefix or "HPP" anywhere in the name, in any case, marks the account.
        return akun.kodeAkun.startsWith("4411011003") || akun.nama.contains("HPP", ignoreCase = true)
    }

    private suspend fun getAllDetailsUpToDate(kodeAkun: String, tanggal: String): List<JurnalDetailEntity> {
        val allDetails = jurnalDetailDao.selectAllDetails()
        val filteredDetails = allDetails.filter { it: JurnalDetailEntity ->
            it.kodeAkun == kodeAkun && it.isDeleted == 0
        }

        val headIds = filteredDetails.map { it.headId }.toSet()
        // With no matching details, no head lookups are made.
        if (headIds.isEmpty()) return emptyList()

        val heads = headIds.mapNotNull { headId: String ->
            jurnalHeadDao.selectHeadById(headId)
        }
        // Dates compare as strings, so a head at exactly the given timestamp is included; heads
        // the DAO cannot find were already dropped.
        val validHeads = heads.filter { it: JurnalHeadEntity ->
            it.tanggal <= tanggal && it.isDeleted == 0
        }
        val validHeadIds = validHeads.map { it.id }.toSet()
        return filteredDetails.filter { it: JurnalDetailEntity -> validHeadIds.contains(it.headId) }
    }

}
