/*
 * Checks the stock-related DAOs: the stock against varian discrepancy report, barang unit queries,
 * batch FEFO picking and expiry lists, and barang farmasi deletes. Each test seeds an in-memory
 * database from withDb. It then asserts which rows the queries return, paying most attention to
 * soft-deleted rows and to the version and sync columns used for sending rows.
 */
package snr.keikopos.db

import kotlin.test.assertEquals
import kotlin.test.assertNull
import org.junit.jupiter.api.Test
import snr.keikopos.db.dao.StockVarianDiscrepancy
import snr.keikopos.db.entities.BarangEntity
import snr.keikopos.db.entities.BarangFarmasiEntity
import snr.keikopos.db.entities.BarangUnitEntity
import snr.keikopos.db.entities.BarangVarianEntity
import snr.keikopos.db.entities.BatchStockEntity
import snr.keikopos.db.entities.StockEntity

class StockDaosTest {
    @Test
    fun stockVersusVarianDiscrepancy() = withDb { db ->
        listOf("A", "B", "C", "D", "E", "F").forEach {
            // Barang D is soft-deleted.
            db.barangDao().upsert(BarangEntity(id = it, kode = it, nama = "N$it", isDeleted = if (it == "D") 1 else 0))
        }
        // sA3 is a deleted stock row for A, so it must not count.
        db.stockDao().upsert(listOf(
            StockEntity("sA1", "G1", "A", stok = 3.0), StockEntity("sA2", "G2", "A", stok = 1.0),
            StockEntity("sA3", "G3", "A", stok = 10.0, isDeleted = 1), StockEntity("sB", "G1", "B", stok = 5.0),
            StockEntity("sC", "G1", "C", stok = 7.0), StockEntity("sD", "G1", "D", stok = 1.0),
            StockEntity("sE", "G1", "E", stok = 1.0),
        ))
        listOf(
            BarangVarianEntity("vA1", "A", stok = 3.0), BarangVarianEntity("vA2", "A", stok = 2.0),
            BarangVarianEntity("vB", "B", stok = 5.0), BarangVarianEntity("vD", "D", stok = 9.0),
            BarangVarianEntity("vE", "E", stok = 4.0, isDeleted = 1), BarangVarianEntity("vF", "F", stok = 2.0),
        ).forEach { db.barangVarianDao().upsert(it) }
        // B matches, C has no varian, D is deleted, E's only varian is deleted; F has no Stock row (0)
        assertEquals(
            setOf(StockVarianDiscrepancy("A", "NA", 4.0, 5.0), StockVarianDiscrepancy("F", "NF", 0.0, 2.0)),
            db.stockDao().selectStockVarianDiscrepancy().toSet(),
        )
    }

    @Test
    fun barangUnitQueriesAndSingleColumnUpdates() = withDb { db ->
        val dao = db.barangUnitDao()
        dao.upsert(listOf(
            BarangUnitEntity("u1", "K1", barcode = "BC1", lokasi = "G1", status = "READY", kodeProduksi = "P1", rowVersion = 3, isSynced = 1),
            BarangUnitEntity("u2", "K1", barcode = "BC2", lokasi = "G2", status = "READY", kodeProduksi = "P1", rowVersion = 5, isSynced = 1),
            BarangUnitEntity("u3", "K2", barcode = "BC3", lokasi = "G1", status = "WIP", kodeProduksi = "P1", rowVersion = 4),
            BarangUnitEntity("u4", "K1", barcode = "BC4", lokasi = "G1", status = "READY", kodeProduksi = "P1", isDeleted = 1),
        ))
        // The deleted u4 is left out, even though its barang is K1.
        assertEquals(setOf("u1", "u2"), dao.selectByBarang("K1").map { it.id }.toSet())
        // The production-code query spans barang: u3 belongs to K2.
        assertEquals(setOf("u1", "u2", "u3"), dao.selectByKodeProduksi("P1").map { it.id }.toSet())
        dao.updateStatus("u1", "SOLD")
        dao.updateLokasi("u2", "G1")
        // u1 is now SOLD, so only u2 is still READY for K1.
        assertEquals(listOf("u2"), dao.selectByBarangAndStatus("K1", "READY").map { it.id })
        assertEquals(listOf("u1"), dao.selectByStatus("SOLD").map { it.id })
        // u2 has moved to G1 and joins u1; the deleted u4 at G1 stays hidden.
        assertEquals(setOf("u1", "u2"), dao.selectByBarangAndLokasi("K1", "G1").map { it.id }.toSet())
        // the single-column updates leave rowVersion and isSynced alone; an unsent deletion is sent too
        assertEquals(listOf("u3", "u4"), dao.selectUnsynced().map { it.id }.sorted())
        // The version filter is strict: u2 at 5 is listed and u3 at 4 is not.
        assertEquals(listOf("u2"), dao.selectAfter(4).map { it.id })
    }

    @Test
    fun batchFefoPickAndExpiryLists() = withDb { db ->
        val dao = db.batchStockDao()
        // b1 has no stock, b2 is deleted, b3 is at another location, b4 has no expiry, and b7 is
        // another barang.
        dao.upsert(listOf(
            BatchStockEntity("b1", "K", "N1", "L1", "2025-01-10", stok = 0.0),
            BatchStockEntity("b2", "K", "N2", "L1", "2025-01-20", stok = 5.0, isDeleted = 1),
            BatchStockEntity("b3", "K", "N3", "L2", "2025-01-25", stok = 5.0),
            BatchStockEntity("b4", "K", "N4", "L1", null, stok = 5.0),
            BatchStockEntity("b5", "K", "N5", "L1", "2025-04-01", stok = 2.0),
            BatchStockEntity("b6", "K", "N6", "L1", "2025-02-01", stok = 1.0),
            BatchStockEntity("b7", "X", "N7", "L1", "2025-01-01", stok = 1.0),
        ))
        // earliest expiry with stock at the location; no-expiry batches only after dated ones
        assertEquals("b6", dao.selectFefo("K", "L1")?.id)
        // Once b6 is emptied, the pick moves to b5; b1 is skipped because it has no stock.
        dao.updateStok("b6", 0.0)
        assertEquals("b5", dao.selectFefo("K", "L1")?.id)
        // With b5 emptied, the batch without expiry is the only one left at L1.
        dao.updateStok("b5", 0.0)
        assertEquals("b4", dao.selectFefo("K", "L1")?.id)
        // selectByBarang: nulls first, deleted skipped
        assertEquals(listOf("b4", "b1", "b3", "b6", "b5"), dao.selectByBarang("K").map { it.id })
        // expired includes the day itself; expiring-soon starts after it and includes its end
        assertEquals(setOf("b1", "b3", "b6", "b7"), dao.selectExpired("2025-02-01").map { it.id }.toSet())
        // b5 expires exactly on the end date and is included; b6 expires on the start date and is
        // not.
        assertEquals(listOf("b5"), dao.selectExpiringSoon("2025-02-01", "2025-04-01").map { it.id })
        // selectByNoBatch hides the deleted N2.
        assertNull(dao.selectByNoBatch("N2"))
        dao.deleteByBarang("K")
        // Every K batch, b2 included, is gone; only X's b7 remains.
        assertEquals(listOf("b7"), dao.selectAll().map { it.id })
    }

    @Test
    fun barangFarmasiSoftAndHardDelete() = withDb { db ->
        val dao = db.barangFarmasiDao()
        dao.upsert(listOf(BarangFarmasiEntity("f1", "K1", rowVersion = 2), BarangFarmasiEntity("f2", "K2", rowVersion = 7, isDeleted = 1)))
        // selectByBarang hides the soft-deleted f2.
        assertEquals("f1", dao.selectByBarang("K1")?.id)
        assertNull(dao.selectByBarang("K2"))
        // Here the soft-deleted f2 is not listed as unsynced.
        assertEquals(listOf("f1"), dao.selectUnsynced().map { it.id })
        // selectAfter is strict, since f1 at 2 is left out, and it includes the deleted f2 at 7.
        assertEquals(listOf("f2"), dao.selectAfter(2).map { it.id })
        dao.deleteByBarang("K2") // hard delete, whatever isDeleted says
        // Both rows are gone: f1 is at version 2 and f2 has been deleted outright.
        assertEquals(emptyList(), dao.selectAfter(2))
    }
}
