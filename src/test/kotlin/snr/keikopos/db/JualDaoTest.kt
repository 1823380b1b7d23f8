package snr.keikopos.db

import kotlin.test.assertEquals
import org.junit.jupiter.api.Test
import snr.keikopos.db.dao.BarangQtySum
import snr.keikopos.db.dao.TopProductSum
import snr.keikopos.db.entities.JualDetailEntity
import snr.keikopos.db.entities.JualHeadEntity

class JualDaoTest {
    /**
     * Fills only the columns these queries read and leaves the rest null or at their defaults.
     */
    private fun head(id: String, noTrx: String, tanggal: String, nama: String? = null, isDeleted: Int = 0, rowVersion: Long = 0) =
        JualHeadEntity(id, noTrx, tanggal, null, null, nama, isDeleted = isDeleted, rowVersion = rowVersion)

    /**
     * The default name is built from kode. With kode = null and no name given, the name would be
     * "Barang null".
     */
    private fun line(id: String, noTrx: String, idx: Int = 0, kode: String? = "B1", qty: Double = 1.0,
                     tanggal: String = "2024-01-10", lokasi: String? = null, nama: String? = "Barang $kode", isDeleted: Int = 0) =
        JualDetailEntity(id, noTrx, idx, tanggal, kodeBarang = kode, namaBarang = nama, qty = qty, lokasi = lokasi, isDeleted = isDeleted)

    @Test
    fun headsAndDetailsByNoTrx() = withDb { db ->
        val dao = db.jualDao()
        dao.upsertHeads(listOf(head("h1", "J-001", "2024-01-01"), head("h2", "J-002", "2024-01-02", isDeleted = 1)))
        dao.upsertDetails(listOf(
            line("d2", "J-001", idx = 2), line("d1", "J-001", idx = 1), line("d3", "J-001", idx = 3, isDeleted = 1),
            line("d4", "J-001", idx = 4, isDeleted = 2), line("d5", "J-002", idx = 1),
        ))
        assertEquals("h2", dao.selectHeadByNoTrx("J-002")?.id) // soft-deleted still found by noTrx
        // Only isDeleted 0 lines come back, ordered by idx: d1 comes before d2 even though d2 was
        // inserted first.
        assertEquals(listOf("d1", "d2"), dao.selectDetailsByNoTrx("J-001").map { it.id })
        // The result does not follow the order of the argument list. It includes d5, whose head h2
        // is soft-deleted.
        assertEquals(listOf("d1", "d2", "d5"), dao.selectDetailsByNoTrxList(listOf("J-002", "J-001")).map { it.id })
        // Only the line with isDeleted 2 counts as pending.
        assertEquals(listOf("d4"), dao.selectPendingDetailsByNoTrx("J-001").map { it.id })
    }

    @Test
    fun pagedFilterAndCountAgree() = withDb { db ->
        val dao = db.jualDao()
        dao.upsertHeadsBatch(listOf(
            head("a", "J-001", "2024-01-01", "Budi"), head("b", "J-002", "2024-01-02", "Ani"),
            head("c", "J-003", "2024-01-03", "budiman", isDeleted = 1), head("d", "X-004", "2024-01-04", null),
            head("e", "J-005", "2024-01-05", "Citra"),
        ))
        // case-insensitive on namaCustomer, soft-deleted rows included, newest first
        assertEquals(listOf("c", "a"), dao.selectHeadPaged("BUDI", null, null, 10, 0).map { it.id })
        // The count applies the same filter as the paged query, so it matches the two rows above.
        assertEquals(2, dao.countHeadFiltered("BUDI", null, null))
        // a null namaCustomer still matches on noTrx
        assertEquals(listOf("d"), dao.selectHeadPaged("x-0", null, null, 10, 0).map { it.id })
        // date range inclusive, paging by limit/offset; count ignores paging
        assertEquals(listOf("d", "c"), dao.selectHeadPaged("", "2024-01-02", "2024-01-04", 2, 0).map { it.id })
        // 2024-01-02 to 2024-01-04 matches d, c and b, newest first. Offset 2 leaves only b.
        assertEquals(listOf("b"), dao.selectHeadPaged("", "2024-01-02", "2024-01-04", 2, 2).map { it.id })
        assertEquals(3, dao.countHeadFiltered("", "2024-01-02", "2024-01-04"))
        // A null end leaves the range open, so e (01-05) comes back.
        assertEquals(listOf("e", "d"), dao.selectHeadPaged("", "2024-01-04", null, 10, 0).map { it.id })
    }

    @Test
    fun periodQueriesAndQtySums() = withDb { db ->
        val dao = db.jualDao()
        dao.upsertHeads(listOf(head("h1", "J-1", "2024-01-10"), head("h2", "J-2", "2024-01-10", isDeleted = 1),
            head("h3", "J-3", "2024-02-01")))
        dao.upsertDetailsBatch(listOf(
            line("1", "J-1", kode = "A", qty = 2.0, lokasi = "G1"), line("2", "J-1", kode = "A", qty = 3.0, lokasi = "G2"),
            line("3", "J-1", kode = "B", qty = 4.0, lokasi = "G1"), line("4", "J-1", kode = "A", qty = 50.0, lokasi = "G1", isDeleted = 1),
            line("5", "J-2", kode = "B", qty = 1.0, lokasi = "G1"), line("6", "J-3", kode = "A", qty = 7.0, tanggal = "2024-02-01", lokasi = "G1"),
        ))
        // h2 shares the date but is deleted, and h3 falls in February.
        assertEquals(listOf("h1"), dao.selectHeadsByPeriod("2024-01-01", "2024-01-31").map { it.id })
        // only active lines of active heads dated in the range
        assertEquals(setOf("1", "2", "3"), dao.selectDetailsByPeriod("2024-01-01", "2024-01-31").map { it.id }.toSet())
        // sums look at the line's own tanggal and isDeleted
        assertEquals(setOf(BarangQtySum("A", 5.0), BarangQtySum("B", 5.0)),
            dao.sumQtyByBarangAndPeriode("2024-01-01", "2024-01-31", null).toSet())
        assertEquals(setOf(BarangQtySum("A", 2.0), BarangQtySum("B", 5.0)),
            dao.sumQtyByBarangAndPeriode("2024-01-01", "2024-01-31", "G1").toSet())
        assertEquals(listOf("1", "6"), dao.selectDetailsByBarangAndPeriode("A", "2024-01-01", "2024-02-28", "G1").map { it.id })
    }

    @Test
    fun topProductsOrderedAndLimited() = withDb { db ->
        val dao = db.jualDao()
        dao.upsertDetails(listOf(
            line("1", "J-1", kode = "A", qty = 2.0), line("2", "J-1", kode = "B", qty = 9.0),
            line("3", "J-2", kode = "A", qty = 5.0), line("4", "J-2", kode = "C", qty = 3.0),
            line("5", "J-2", kode = "C", qty = 1.0, nama = "C baru"), line("6", "J-3", kode = "D", qty = 99.0, isDeleted = 1),
            line("7", "J-3", kode = "D", qty = 99.0, tanggal = "2023-12-31"),
        ))
        // B 9 and A 2 + 5 = 7 lead. D is dropped because one line is deleted and the other is
        // dated 2023. The limit of 2 cuts off C.
        assertEquals(listOf(TopProductSum("B", "Barang B", 9.0), TopProductSum("A", "Barang A", 7.0)),
            dao.selectTopProducts("2024-01-01", "2024-01-31", 2))
        // one kode under two names gives two rows
        val all = dao.selectTopProducts("2024-01-01", "2024-01-31", 10)
        // C splits into 3.0 under "Barang C" and 1.0 under "C baru".
        assertEquals(listOf(9.0, 7.0, 3.0, 1.0), all.map { it.totalQty })
        assertEquals(listOf("C", "C"), all.drop(2).map { it.kodeBarang })
    }

    @Test
    fun linesWithoutKodeBarangStillSumAndRank() = withDb { db ->
        val dao = db.jualDao()
        dao.upsertDetails(listOf(line("1", "J-1", kode = "A", qty = 2.0), line("2", "J-1", kode = null, qty = 1.0, nama = "Ongkos kirim")))
        assertEquals(setOf(BarangQtySum("A", 2.0), BarangQtySum(null, 1.0)),
            dao.sumQtyByBarangAndPeriode("2024-01-01", "2024-01-31", null).toSet())
        // Without a limit argument both rows come back. The null kode ranks after A because 1 < 2.
        assertEquals(listOf("A", null), dao.selectTopProducts("2024-01-01", "2024-01-31").map { it.kodeBarang })
    }

    @Test
    fun pendingHeadsAreIsDeletedTwoOnly() = withDb { db ->
        val dao = db.jualDao()
        dao.upsertHeads(listOf(
            head("a", "J-001", "2024-01-01", "Budi", isDeleted = 2), head("b", "J-002", "2024-01-03", "Ani", isDeleted = 2),
            head("c", "J-003", "2024-01-02", "Budi", isDeleted = 1), head("d", "J-004", "2024-01-04", "Budi"),
        ))
        // Only isDeleted 2 heads count as pending, newest first: b (01-03) comes before a (01-01).
        assertEquals(listOf("b", "a"), dao.selectPendingHeadsList("").map { it.id })
        // The lower-case search still finds "Budi". c also has that name, but its flag is 1, not
        // 2.
        assertEquals(listOf("a"), dao.selectPendingHeadsList("budi").map { it.id })
    }

    @Test
    fun selectAfterWithCutoff() = withDb { db ->
        val dao = db.jualDao()
        // Inserted out of order, the rows still come back sorted by ascending rowVersion.
        listOf(20L, 0L, 10L, 5L).forEach { dao.upsertHead(head("h$it", "J-$it", "2024-01-01", rowVersion = it)) }
        // With both arguments 0, even version 0 comes back. A first argument of 10 drops the row
        // at exactly 10.
        assertEquals(listOf(0L, 5L, 10L, 20L), dao.selectAfterWithCutoff(0, 0).map { it.rowVersion })
        assertEquals(listOf(5L, 10L, 20L), dao.selectAfterWithCutoff(0, 5).map { it.rowVersion })
        assertEquals(listOf(20L), dao.selectAfterWithCutoff(10, 0).map { it.rowVersion })
        assertEquals(listOf(10L, 20L), dao.selectAfterWithCutoff(5, 10).map { it.rowVersion })
    }
}
