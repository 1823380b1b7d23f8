/*
 * Checks the supplier-side finance DAOs: bilyet giro status and activity, expedisi with its
 * hutang, supplier advance payments (uang muka) with their use and remaining balance, and bound
 * devices. Each test works on a fresh in-memory database from withDb. It upserts rows and then
 * checks the filters, the sums, the ordering, and how version-stamped updates and soft deletes
 * show up in reads.
 */
package snr.keikopos.db

import kotlin.test.assertEquals
import kotlin.test.assertNull
import org.junit.jupiter.api.Test
import snr.keikopos.db.entities.BilyetGiroEntity
import snr.keikopos.db.entities.BoundedDeviceEntity
import snr.keikopos.db.entities.ExpedisiEntity
import snr.keikopos.db.entities.HutangExpedisiEntity
import snr.keikopos.db.entities.UangMukaSupplierEntity

class SupplierKeuanganDaoTest {
    @Test
    fun bilyetGiroActiveStatusAndSoftDelete() = withDb { db ->
        val dao = db.bilyetGiroDao()
        listOf(
            BilyetGiroEntity("g1", "BG1", tanggal = "2024-01-01", jatuhTempo = "2024-03-01", tipe = "MASUK", status = "BEREDAR", rowVersion = 1),
            BilyetGiroEntity("g2", "BG2", tanggal = "2024-01-02", jatuhTempo = "2024-02-01", tipe = "KELUAR", status = "JATUH_TEMPO", rowVersion = 2),
            BilyetGiroEntity("g3", "BG3", tanggal = "2024-01-03", jatuhTempo = "2024-01-15", tipe = "MASUK", status = "CAIR", rowVersion = 3),
        ).forEach { dao.upsert(it) }
        // BEREDAR and JATUH_TEMPO count as active and CAIR does not; g2 comes before g1.
        assertEquals(listOf("g2", "g1"), dao.selectActive().map { it.id })
        // The last argument is the new rowVersion, 10.
        dao.updateStatus("g2", "CAIR", 10)
        assertEquals(listOf("g3", "g2"), dao.selectByStatus("CAIR").map { it.id })
        // The filter is strict: g3 at 3 is left out, and g2 is listed because its version is now
        // 10.
        assertEquals(listOf("g2"), dao.selectAfter(3).map { it.id })
        dao.softDelete("g1", 11)
        assertEquals(emptyList(), dao.selectActive())
        // selectByNoBG hides soft-deleted giros, while selectById still returns them.
        assertNull(dao.selectByNoBG("BG1"))
        assertEquals(1, dao.selectById("g1")?.isDeleted)
        // count skips the deleted g1; countByStatus finds g2 and g3 as CAIR.
        assertEquals(2, dao.count())
        assertEquals(2, dao.countByStatus("CAIR"))
    }

    @Test
    fun expedisiAndItsHutang() = withDb { db ->
        val ex = db.expedisiDao()
        ex.upsert(ExpedisiEntity("e1", "Zeta", rowVersion = 1))
        ex.upsert(ExpedisiEntity("e2", "Alfa", rowVersion = 2))
        // Sorted by nama, not by insertion.
        assertEquals(listOf("Alfa", "Zeta"), ex.selectAllList().map { it.nama })
        ex.softDelete("e2", 9)
        // Soft-deleting e2 also sets its version to 9, and selectByNama no longer finds it.
        assertNull(ex.selectByNama("Alfa"))
        assertEquals(1, ex.count())
        assertEquals(listOf("e1"), ex.selectUnsynced().map { it.id })
        // The deleted e2 is not unsynced, yet selectAfter returns it through its new version 9.
        assertEquals(listOf("e2"), ex.selectAfter(2).map { it.id })

        val hut = db.hutangExpedisiDao()
        // With no rows the sum is null, not 0.0.
        assertNull(hut.sumByExpedisi("e1"))
        hut.upsert(HutangExpedisiEntity("h1", "e1", "2024-01-01", 100.0))
        hut.upsert(HutangExpedisiEntity("h2", "e1", "2024-01-05", 50.0))
        hut.upsert(HutangExpedisiEntity("h3", "e2", "2024-01-03", 70.0))
        // 100 + 50 = 150; h3 belongs to e2.
        assertEquals(150.0, hut.sumByExpedisi("e1"))
        // Newest date first.
        assertEquals(listOf("h2", "h1"), hut.selectByExpedisi("e1").map { it.id })
        hut.softDelete("h2", 4)
        // The soft-deleted 50 drops out of the sum.
        assertEquals(100.0, hut.sumByExpedisi("e1"))
        assertEquals(2, hut.count())
        // The deleted h2 is hidden, h3 stays listed although its expedisi e2 is deleted, and the
        // newest date comes first.
        assertEquals(listOf("h3", "h1"), hut.selectAllList().map { it.id })
        // Only h2 is listed, through the version 4 that softDelete gave it.
        assertEquals(listOf("h2"), hut.selectAfter(0).map { it.id })
    }

    @Test
    fun uangMukaPenggunaanAndSisa() = withDb { db ->
        val dao = db.uangMukaSupplierDao()
        dao.upsert(UangMukaSupplierEntity("u1", "S1", "2024-01-05", sisa = 300.0, rowVersion = 1))
        dao.upsert(UangMukaSupplierEntity("u2", "S1", "2024-01-01", sisa = 200.0, rowVersion = 2))
        // u3 is fully used: its sisa is 0 and it is flagged lunas.
        dao.upsert(UangMukaSupplierEntity("u3", "S1", "2024-01-02", sudahDigunakan = 100.0, sisa = 0.0, lunas = 1))
        dao.upsert(UangMukaSupplierEntity("u4", "S2", "2024-01-03", sisa = 80.0))
        assertEquals(listOf("u2", "u1"), dao.selectBySupplier("S1").map { it.id }) // oldest first, sisa > 0
        // 300 + 200 = 500; u3 adds nothing and u4 belongs to S2.
        assertEquals(500.0, dao.sumSisaBySupplier("S1"))
        // The arguments set the used amount to 200, sisa to 0 and the reference to B-001, mark it
        // lunas (stored as 1) and set the version to 7.
        dao.updatePenggunaan("u2", 200.0, 0.0, "B-001", true, 7)
        assertEquals(UangMukaSupplierEntity("u2", "S1", "2024-01-01", 200.0, 0.0, "B-001", lunas = 1, rowVersion = 7),
            dao.selectById("u2"))
        // u2 now has sisa 0 and drops out of the open advances.
        assertEquals(listOf("u1"), dao.selectBySupplier("S1").map { it.id })
        assertEquals(300.0, dao.sumSisaBySupplier("S1"))
        dao.softDelete("u1", 8)
        // Once u1 is deleted, the rows u2 and u3 with sisa 0 are not summed, so the result is null
        // rather than 0.0.
        assertNull(dao.sumSisaBySupplier("S1"))
        // Versions 7 and 8 both pass the filter above 2.
        assertEquals(setOf("u1", "u2"), dao.selectAfter(2).map { it.id }.toSet())
        // The deleted u1 is hidden; the newest date comes first.
        assertEquals(listOf("u4", "u3", "u2"), dao.selectAllList().map { it.id })
    }

    @Test
    fun boundedDeviceSoftDeleteReadsAsUnbound() = withDb { db ->
        val dao = db.boundedDeviceDao()
        dao.upsert(BoundedDeviceEntity("b1", "DEV1", "T1", "HW1"))
        // b2 shares hardware HW1 with b1 but is soft-deleted.
        dao.upsert(BoundedDeviceEntity("b2", "DEV2", "T2", "HW1", rowVersion = 3, isDeleted = 1))
        dao.upsert(BoundedDeviceEntity("b3", "DEV3", "T3", "HW3", rowVersion = 5, isSynced = 1))
        assertEquals("b1", dao.selectByDeviceId("DEV1")?.id)
        // A soft-deleted binding is not found by device id or terminal id.
        assertNull(dao.selectByDeviceId("DEV2"))
        assertNull(dao.selectByTerminalId("T2"))
        // countActive leaves b2 out, but countByHardwareId still counts it.
        assertEquals(2, dao.countActive())
        assertEquals(2, dao.countByHardwareId("HW1"))
        // The unsent deletion b2 is listed, while b3, stored as synced, is not.
        assertEquals(setOf("b1", "b2"), dao.selectUnsynced().map { it.id }.toSet())
        // The filter is strict: b2 at 3 is left out and b3 at 5 is listed.
        assertEquals(listOf("b3"), dao.selectAfter(3).map { it.id })
    }
}
