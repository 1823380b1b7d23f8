/*
 * Checks the payment DAOs for hutang, piutang and biaya operasional, each on a fresh in-memory
 * database from withDb. Rows are upserted, then the paged search, the filtered count and the
 * period sum are checked, including which of them count soft-deleted rows in each DAO.
 */
package snr.keikopos.db

import kotlin.test.assertEquals
import org.junit.jupiter.api.Test
import snr.keikopos.db.entities.BiayaOperasionalEntity
import snr.keikopos.db.entities.HutangEntity
import snr.keikopos.db.entities.PiutangEntity

/** Paged filter + count (soft-deleted rows included) and period sums (soft-deleted excluded). */
class PembayaranDaoTest {
    @Test
    fun hutangPagedCountAndSum() = withDb { db ->
        val dao = db.hutangDao()
        dao.upsert(HutangEntity("1", "HT-001", "2024-01-01", "S1", "Toko Maju", bayar = 100.0))
        dao.upsert(HutangEntity("2", "HT-002", "2024-01-02", "S2", "CV Jaya", bayar = 200.0, isDeleted = 1))
        dao.upsert(HutangEntity("3", "HT-003", "2024-01-03", "S1", "toko maju", bayar = 300.0))
        dao.upsert(HutangEntity("4", "XX-004", "2024-02-01", "S3", null, bayar = 400.0))
        // "MAJU" matches both "Toko Maju" and "toko maju", so the search ignores case; the newer
        // row comes first, and the row with a null name is simply not matched.
        assertEquals(listOf("3", "1"), dao.selectPaged("MAJU", null, null, 10, 0).map { it.id })
        // Rows 3 and 2 fall in the range, newest first, so limit 1 with offset 1 returns row 2;
        // the lower bound is inclusive and the deleted row is paged.
        assertEquals(listOf("2"), dao.selectPaged("", "2024-01-02", "2024-01-31", 1, 1).map { it.id })
        assertEquals(2, dao.countFiltered("", "2024-01-02", "2024-01-31"))
        // The search also matches noTrx, ignoring case: "xx-" finds XX-004.
        assertEquals(1, dao.countFiltered("xx-", null, null))
        // January gives 100 + 300 = 400; the soft-deleted 200 is left out.
        assertEquals(400.0, dao.sumBayarByPeriod("2024-01-01", "2024-01-31"))
        // Null bounds leave the period open: 100 + 300 + 400 = 800.
        assertEquals(800.0, dao.sumBayarByPeriod(null, null))
        // No matching rows gives 0.0, not null.
        assertEquals(0.0, dao.sumBayarByPeriod("2025-01-01", null))
    }

    @Test
    fun piutangPagedCountAndSum() = withDb { db ->
        val dao = db.piutangDao()
        dao.upsert(PiutangEntity("1", "PT-001", "2024-01-01", "C1", "Budi", bayar = 10.0))
        dao.upsert(PiutangEntity("2", "PT-002", "2024-01-02", "C2", "Ani", bayar = 20.0, isDeleted = 1))
        dao.upsert(PiutangEntity("3", "PT-003", "2024-01-03", "C1", "BUDI", bayar = 30.0))
        // Matching ignores case: "budi" finds both Budi and BUDI, newest first.
        assertEquals(listOf("3", "1"), dao.selectPaged("budi", null, null, 10, 0).map { it.id })
        // The soft-deleted receipt is hidden from the page and its count.
        assertEquals(listOf("3"), dao.selectPaged("pt-", "2024-01-02", null, 10, 0).map { it.id })
        // The upper bound includes its own day, but the deleted row 2 on that day is not counted,
        // so only row 1 remains.
        assertEquals(1, dao.countFiltered("", null, "2024-01-02"))
        // 10 + 30 = 40; the deleted 20 is excluded.
        assertEquals(40.0, dao.sumBayarByPeriod(null, null))
        // The only row on that day is deleted, so the sum is 0.0.
        assertEquals(0.0, dao.sumBayarByPeriod("2024-01-02", "2024-01-02"))
    }

    @Test
    fun biayaOperasionalPagedCountAndSum() = withDb { db ->
        val dao = db.biayaOperasionalDao()
        dao.upsert(listOf(
            BiayaOperasionalEntity("1", "BO-001", "2024-01-01", namaBiaya = "Listrik", jumlah = 500.0),
            BiayaOperasionalEntity("2", "BO-002", "2024-01-02", namaBiaya = "Air", jumlah = 100.0, isDeleted = 1),
            BiayaOperasionalEntity("3", "BO-003", "2024-01-03", namaBiaya = null, jumlah = 50.0),
            BiayaOperasionalEntity("4", "BO-004", "2024-01-04", namaBiaya = "listrik toko", jumlah = 25.0),
        ))
        // The search covers namaBiaya, ignoring case, and lists "listrik toko" (row 4) before
        // "Listrik" (row 1), newest first.
        assertEquals(listOf("4", "1"), dao.selectPaged("LISTRIK", null, null, 10, 0).map { it.id })
        // With namaBiaya null, the row is still found through its noTrx.
        assertEquals(listOf("3"), dao.selectPaged("bo-003", null, null, 10, 0).map { it.id })
        // Here the soft-deleted row 2 is paged alongside row 3.
        assertEquals(listOf("3", "2"), dao.selectPaged("", "2024-01-02", "2024-01-03", 10, 0).map { it.id })
        // The count includes the deleted row: 4.
        assertEquals(4, dao.countFiltered("", null, null))
        // 500 + 50 + 25 = 575; the deleted 100 is excluded.
        assertEquals(575.0, dao.sumJumlahByPeriod(null, null))
        // Only row 3's 50 counts, because row 2 in that range is deleted.
        assertEquals(50.0, dao.sumJumlahByPeriod("2024-01-02", "2024-01-03"))
    }
}
