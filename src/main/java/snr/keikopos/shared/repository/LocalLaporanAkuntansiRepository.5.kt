package snr.keikopos.shared.repository

import snr.keikopos.db.dao.JurnalDetailDao
import snr.keikopos.db.dao.JurnalHeadDao
import snr.keikopos.db.entities.JurnalDetailEntity
import snr.keikopos.db.entities.JurnalHeadEntity

class LocalLaporanAkuntansiRepository(
    private val jurnalHeadDao: JurnalHeadDao,
    private val jurnalDetailDao: JurnalDetailDao
) : LaporanAkuntansiRepository {

    // Helper: Get all details in date range
    private suspend fun getAllDetailsInRange(
        kodeAkun: String,
        from: String,
        to: String
    ): List<JurnalDetailEntity> {
        // Every detail row is loaded and filtered in memory, so cost grows with the whole journal,
        // not the date range.
        val allDetails = jurnalDetailDao.selectAllDetails()
        val accountDetails = allDetails.filter { it.kodeAkun == kodeAkun && it.isDeleted == 0 }

        // Head IDs referenced by the account's details
        val headIds = accountDetails.map { it.headId }.toSet()
        // No matching details means no head lookups are needed.
        if (headIds.isEmpty()) return emptyList()

        // One lookup per distinct head; ids with no stored head are dropped by mapNotNull, so
        // their details fall out of the result.
        val heads = headIds.mapNotNull {
            jurnalHeadDao.selectHeadById(it)
        }.filter { head ->
            head.tanggal >= from && head.tanggal <= to && head.isDeleted == 0
        }
        val validHeadIds = heads.map { it.id }.toSet()

        return accountDetails.filter { validHeadIds.contains(it.headId) }
    }

    // Helper: Get all details WITH their headers
    private suspend fun getAllDetailsWithHeadsInRange(
        kodeAkun: String,
        from: String,
        to: String
    ): List<Pair<JurnalDetailEntity, JurnalHeadEntity>> {
        val allDetails = jurnalDetailDao.selectAllDetails()
        val accountDetails = allDetails.filter { it.kodeAkun == kodeAkun && it.isDeleted == 0 }

        val headIds = accountDetails.map { it.headId }.toSet()
        if (headIds.isEmpty()) return emptyList()

        val heads = headIds.mapNotNull {
            jurnalHeadDao.selectHeadById(it)
        }.filter { head ->
            head.tanggal >= from && head.tanggal <= to && head.isDeleted == 0
        }
        val headsById = heads.associateBy { it.id }

        return accountDetails
            .filter { headsById.containsKey(it.headId) }
            .map { detail -> detail to headsById[detail.headId]!! }
    }
}
