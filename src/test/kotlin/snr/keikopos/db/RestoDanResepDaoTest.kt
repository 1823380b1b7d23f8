/*
 * Checks the restaurant and prescription DAOs: order item notes, restaurant orders and their
 * kitchen status, prescription heads and lines, and per-table carts. Each test gets its own
 * in-memory database from withDb. It writes rows and then checks the filters, the ordering, the
 * single-field updates, and how soft and hard deletes show up in later reads.
 */
package snr.keikopos.db

import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull
import org.junit.jupiter.api.Test
import snr.keikopos.db.dao.OrderItemNoteDao_Impl
import snr.keikopos.db.entities.OrderItemNoteEntity
import snr.keikopos.db.entities.OrderRestoranEntity
import snr.keikopos.db.entities.ResepDetailEntity
import snr.keikopos.db.entities.ResepHeadEntity
import snr.keikopos.db.entities.RestoCartEntity

class RestoDanResepDaoTest {
    @Test
    fun orderItemNotesThroughGeneratedImpl() = withDb { db ->
        val dao = db.orderItemNoteDao()
        // The DAO is the generated implementation, so the queries run against real SQL.
        assertIs<OrderItemNoteDao_Impl>(dao)
        // The rows are inserted out of order so that the sort order can be checked.
        dao.upsertAll(listOf(
            OrderItemNoteEntity("n3", "T1", 3, "pedas"), OrderItemNoteEntity("n1", "T1", 1, "tanpa es", qty = 2.0),
            OrderItemNoteEntity("n2", "T1", 2, "extra keju", tambahanHarga = 5000.0), OrderItemNoteEntity("m1", "T2", 1, "x"),
        ))
        // Only T1 notes come back, ordered by the number in the third position (1, 2, 3), not by
        // insertion.
        assertEquals(listOf("n1", "n2", "n3"), dao.selectByNoTrx("T1").map { it.id })
        // REPLACE writes every column of the new entity
        dao.upsert(OrderItemNoteEntity("n1", "T1", 1, "es sedikit"))
        // The earlier qty of 2.0 is gone, because the new entity's defaults overwrite it.
        assertEquals(OrderItemNoteEntity("n1", "T1", 1, "es sedikit"), dao.selectById("n1"))
        dao.update(OrderItemNoteEntity("n2", "T1", 2, "keju", tambahanHarga = 3000.0, isSynced = 1, serverId = "s2"))
        // update writes every column, including isSynced and serverId.
        assertEquals(OrderItemNoteEntity("n2", "T1", 2, "keju", tambahanHarga = 3000.0, isSynced = 1, serverId = "s2"), dao.selectById("n2"))
        dao.update(OrderItemNoteEntity("nx", "T1", 9, "none")) // no such row: nothing inserted
        assertNull(dao.selectById("nx"))
        dao.deleteByNoTrxAndUrut("T1", 3)
        // Only the note numbered 3 is removed, leaving 2 for T1.
        assertEquals(2, dao.countByNoTrx("T1"))
        dao.deleteByNoTrx("T1")
        assertEquals(0, dao.countByNoTrx("T1"))
        // Deleting by noTrx leaves other transactions alone.
        assertEquals(1, dao.countByNoTrx("T2"))
    }

    @Test
    fun orderRestoranStatusFlowToSiap() = withDb { db ->
        val dao = db.orderRestoranDao()
        dao.upsert(OrderRestoranEntity("o1", "R-1", "M1", "DINE_IN", "BARU", rowVersion = 1))
        dao.upsert(OrderRestoranEntity("o2", "R-2", "M2", "TAKE_AWAY", "DIMASAK", rowVersion = 2))
        dao.upsert(OrderRestoranEntity("o3", "R-3", "M3", "DINE_IN", "BARU", rowVersion = 3))
        // BARU and DIMASAK both count as pending: 3.
        assertEquals(3, dao.countPending())
        dao.markSelesai("R-1", "2024-01-01 12:00")
        // markSelesai sets status SIAP and the time, and leaves the other columns as they were.
        assertEquals(OrderRestoranEntity("o1", "R-1", "M1", "DINE_IN", "SIAP", "2024-01-01 12:00", 1), dao.selectByNoTrx("R-1"))
        dao.updateStatusDapur("R-2", "SIAP")
        // R-1 and R-2 are now SIAP, so only R-3 is pending.
        assertEquals(1, dao.countPending())
        dao.softDelete("o1")
        // count skips the soft-deleted o1.
        assertEquals(2, dao.count())
        // selectByNoTrx still returns a soft-deleted order, flagged 1.
        assertEquals(1, dao.selectByNoTrx("R-1")?.isDeleted)
        // selectAll hides o1 and lists o3 before o2.
        assertEquals(listOf("o3", "o2"), dao.selectAll().map { it.id })
        dao.update(OrderRestoranEntity("o3", "R-3", "M3", "DINE_IN", "SIAP", rowVersion = 4))
        // A full update to SIAP clears the last pending order.
        assertEquals(0, dao.countPending())
    }

    @Test
    fun resepHeadAndDetail() = withDb { db ->
        val head = db.resepHeadDao()
        head.upsert(listOf(
            ResepHeadEntity("r1", "RS-1", "2024-01-01", "BARU", rowVersion = 1),
            ResepHeadEntity("r2", "RS-2", "2024-01-15", "BARU", rowVersion = 2),
            ResepHeadEntity("r3", "RS-3", "2024-01-31", "BARU", rowVersion = 3),
            ResepHeadEntity("r4", "RS-4", "2024-01-10", "BARU", rowVersion = 4, isDeleted = 1),
        ))
        // Both period ends are inclusive, the newest date comes first, and the deleted r4 is left
        // out even though its date falls in the range.
        assertEquals(listOf("r3", "r2", "r1"), head.selectByPeriode("2024-01-01", "2024-01-31").map { it.id })
        // selectById hides soft-deleted heads.
        assertNull(head.selectById("r4"))
        head.updateStatus("r1", "DITEBUS")
        head.linkToPenjualan("r1", "J-9")
        head.updateSyncStatus("r1", 0, "gagal")
        // None of the three single-field updates touches the other columns.
        assertEquals(ResepHeadEntity("r1", "RS-1", "2024-01-01", "DITEBUS", "J-9", 1, syncError = "gagal"), head.selectByNoResep("RS-1"))

        val det = db.resepDetailDao()
        det.upsert(listOf(ResepDetailEntity("d2", "RS-1", 2), ResepDetailEntity("d1", "RS-1", 1),
            ResepDetailEntity("d3", "RS-1", 3, isDeleted = 1), ResepDetailEntity("e1", "RS-2", 1, rowVersion = 5)))
        // The deleted d3 is skipped and lines are ordered by their number, not by insertion.
        assertEquals(listOf("d1", "d2"), det.selectByNoResep("RS-1").map { it.id })
        // Unsent deletions are pushed too.
        assertEquals(listOf("r1", "r2", "r3", "r4"), head.selectUnsynced().map { it.id }.sorted())
        assertEquals(listOf("d1", "d2", "d3", "e1"), det.selectUnsynced().map { it.id }.sorted())
        det.deleteByNoResep("RS-1")
        // All RS-1 lines, including the soft-deleted d3, are removed outright; only RS-2's e1 is
        // left.
        assertEquals(listOf("e1"), det.selectAfter(-1).map { it.id })
    }

    @Test
    fun restoCartPerMeja() = withDb { db ->
        val dao = db.restoCartDao()
        dao.upsertAll(listOf(RestoCartEntity("c1", "M1"), RestoCartEntity("c2", "M1"), RestoCartEntity("c3", "M2")))
        // Upserting c2 with table M2 replaces it by id, moving it off M1.
        dao.upsertAll(listOf(RestoCartEntity("c2", "M2")))
        assertEquals(listOf("c1"), dao.getByMeja("M1").map { it.id })
        assertEquals(setOf("c2", "c3"), dao.getByMeja("M2").map { it.id }.toSet())
        dao.clearByMeja("M2")
        // clearByMeja removes only M2's rows.
        assertEquals(listOf("c1"), dao.getAll().map { it.id })
        dao.clearAll()
        assertEquals(emptyList(), dao.getAll())
    }
}
