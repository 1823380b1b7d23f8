/*
 * Checks the hand-written insert and update adapters of four entities by writing through them
 * inside performSuspending and reading back the whole entity. Two entities are read back through
 * their DAO, and the other two through readRow with the table name and class. Each test inserts,
 * compares, updates with a changed copy, compares again, then updates an id that does not exist.
 */
package snr.keikopos.db

import androidx.room.util.performSuspending
import kotlin.test.assertEquals
import org.junit.jupiter.api.Test
import snr.keikopos.db.dao.BarangUnitInsertAdapter
import snr.keikopos.db.dao.BarangUnitUpdateAdapter
import snr.keikopos.db.dao.JualHeadInsertAdapter
import snr.keikopos.db.dao.JualHeadUpdateAdapter
import snr.keikopos.db.dao.ProductionOrderInsertAdapter
import snr.keikopos.db.dao.ProductionOrderUpdateAdapter
import snr.keikopos.db.dao.ReturJualHeadInsertAdapter
import snr.keikopos.db.dao.ReturJualHeadUpdateAdapter
import snr.keikopos.db.entities.BarangUnitEntity
import snr.keikopos.db.entities.JualHeadEntity
import snr.keikopos.db.entities.ProductionOrderEntity
import snr.keikopos.db.entities.ReturJualHeadEntity

/**
 * Each generated-style adapter writes every column to its own place: all fields carry distinct
 * values, so a swapped bind index shows up as a changed entity on read-back. The update also sets
 * nullable fields to null (an update never keeps an old value) and misses an unknown id.
 */
class AdapterTest {
    @Test
    fun barangUnitAdapters() = withDb { db ->
        val e = BarangUnitEntity("u1", "K1", "BC", "Nama", 2.0, 3.0, 4.0, "G1", "READY", "RK", "P1",
            "2024-01-01", "2024-01-02", 5, 0, 1, "srv", "err")
        // The flags open a writable connection inside a transaction. The adapter binds its values
        // on that connection, passed as `it`.
        performSuspending(db, false, true) { BarangUnitInsertAdapter().insert(it, e) }
        assertEquals(e, db.barangUnitDao().selectById("u1"))
        // The copy changes non-null fields and nulls others. If the update left out a column, the
        // old value would survive and the read-back would differ.
        val u = e.copy(barcode = null, stok = 7.0, harga = null, lokasi = "G2", status = "SOLD", serverId = null, rowVersion = 6)
        // handle returns the number of rows it changed: 1 for the existing id, 0 for "nope" below.
        assertEquals(1, performSuspending(db, false, true) { BarangUnitUpdateAdapter().handle(it, u) })
        assertEquals(u, db.barangUnitDao().selectById("u1"))
        assertEquals(0, performSuspending(db, false, true) { BarangUnitUpdateAdapter().handle(it, u.copy(id = "nope")) })
    }

    @Test
    fun jualHeadAdapters() = withDb { db ->
        val e = JualHeadEntity("h1", "J-1", "2024-01-01", "2024-02-01", "C1", "Budi", 1.0, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0,
            1, 8.0, 9.0, "BCA", 10.0, 11.0, 12.0, 13.0, 14.0, 15.0, 16.0, "BG", "BG-1", "2024-01-03", "2024-01-04",
            "BNI", "kasir", 17, 2, 1, "srv", "err")
        performSuspending(db, false, true) { JualHeadInsertAdapter().insert(it, e) }
        assertEquals(e, db.jualDao().selectHeadById("h1"))
        // The update also clears the flag fields, so a value bound to the wrong place would stand
        // out.
        val u = e.copy(tanggal = null, discount = null, lunas = 0, bank = null, totalBayar = 99.0, noBG = null,
            isDeleted = 0, isSynced = 0, syncError = null, rowVersion = 18)
        assertEquals(1, performSuspending(db, false, true) { JualHeadUpdateAdapter().handle(it, u) })
        // The read-back goes by noTrx, which also checks that the update left noTrx in place.
        assertEquals(u, db.jualDao().selectHeadByNoTrx("J-1"))
        assertEquals(0, performSuspending(db, false, true) { JualHeadUpdateAdapter().handle(it, u.copy(id = "nope")) })
    }

    // ReturJualDao has no read method: read back straight from the connection.
    @Test
    fun returJualHeadAdapters() = withDb { db ->
        val e = ReturJualHeadEntity("r1", "RJ-1", "2024-01-01", "C1", "Budi", 1.0, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0,
            "BCA", "kasir", 8, 1, 1, "srv", "err", "BG", "BG-1", "2024-01-02", "2024-01-03", "BNI")
        performSuspending(db, false, true) { ReturJualHeadInsertAdapter().insert(it, e) }
        assertEquals(e, readRow(db, "ReturJualHead", "r1", ReturJualHeadEntity::class))
        // Nulls both a number column and text columns from either end of the constructor.
        val u = e.copy(nominal = null, tunai = 70.0, bank = null, isDeleted = 0, syncError = null, bankBG = null, rowVersion = 9)
        assertEquals(1, performSuspending(db, false, true) { ReturJualHeadUpdateAdapter().handle(it, u) })
        assertEquals(u, readRow(db, "ReturJualHead", "r1", ReturJualHeadEntity::class))
        assertEquals(0, performSuspending(db, false, true) { ReturJualHeadUpdateAdapter().handle(it, u.copy(id = "nope")) })
    }

    // ProductionOrderDao has no methods at all: read back straight from the connection.
    @Test
    fun productionOrderAdapters() = withDb { db ->
        val e = ProductionOrderEntity("p1", "SPK-1", "2024-01-01", "PRD", 1.0, 2.0, 3.0, "OPEN", "admin", "G1", "ket",
            "2024-01-02", "2024-01-03", 4, 1, 1, 5.0, "INTERNAL", "RK1", "2024-01-04", "2024-01-05", "KP1")
        performSuspending(db, false, true) { ProductionOrderInsertAdapter().insert(it, e) }
        assertEquals(e, readRow(db, "ProductionOrder", "p1", ProductionOrderEntity::class))
        // Nulls four trailing optional fields together with a status and quantity change.
        val u = e.copy(qtySelesai = 20.0, status = "SELESAI", keterangan = null, tglSelesai = null, rekananId = null,
            kodeProduksi = null, isSynced = 0, rowVersion = 6)
        assertEquals(1, performSuspending(db, false, true) { ProductionOrderUpdateAdapter().handle(it, u) })
        assertEquals(u, readRow(db, "ProductionOrder", "p1", ProductionOrderEntity::class))
        assertEquals(0, performSuspending(db, false, true) { ProductionOrderUpdateAdapter().handle(it, u.copy(id = "nope")) })
    }
}
