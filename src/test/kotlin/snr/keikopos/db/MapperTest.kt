/*
 * Checks the conversions between entities and models (toModel, toEntity, toVModel) and the values
 * that nullable flags, amounts, texts and ids get on the other side. Each test builds one side
 * with nulls or unusual flag values, converts it, and asserts what comes out. Some tests instead
 * convert a stored row out and back and assert that it is unchanged. No database is used and the
 * tests share no state.
 */
package snr.keikopos.db

import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import org.junit.jupiter.api.Test
import snr.keikopos.db.entities.BarangEntity
import snr.keikopos.db.entities.BeliDetailEntity
import snr.keikopos.db.entities.BeliHeadEntity
import snr.keikopos.db.entities.BiayaOperasionalEntity
import snr.keikopos.db.entities.HutangEntity
import snr.keikopos.db.entities.JualDetailEntity
import snr.keikopos.db.entities.JualHeadEntity
import snr.keikopos.models.BarangModel
import snr.keikopos.models.BeliHeadModel
import snr.keikopos.models.HutangModel
import snr.keikopos.models.JualDetailModel
import snr.keikopos.models.JualHeadModel
import snr.keikopos.models.KasKeluarModel
import snr.keikopos.models.ReturBeliHeadModel
import snr.keikopos.models.StockModel
import snr.keikopos.models.TransferStockDetailModel
import snr.keikopos.models.toEntity
import snr.keikopos.models.toModel
import snr.keikopos.models.toVModel

class MapperTest {
    @Test
    fun barangFlags() {
        // Every nullable flag on the stored barang is left null, so the model defaults can be
        // seen.
        val nulls = BarangEntity("1", "K", stocked = null, bkp = null, status = null, pointEnabled = null)
        val m = nulls.toModel()
        // A null flag reads as 1, so a missing value counts as on, not off.
        assertEquals(listOf(1, 1, 1, 1), listOf(m.stocked, m.bkp, m.status, m.pointEnabled))
        val zeros = BarangEntity("1", "K", stocked = 0, bkp = 0, status = 0, pointEnabled = 0, hpp = 2.0, lastHpp = 3.0)
        // Zeros must survive the round trip, so 0 is never taken for a missing value; hpp and
        // lastHpp are carried both ways too.
        assertEquals(zeros, zeros.toModel().toEntity())
        // toVModel passes null flags through; its toModel turns them into 1 and drops pointEnabled
        val v = nulls.toVModel()
        assertNull(v.stocked)
        assertEquals(listOf(1, 1, 1), v.toModel().let { listOf(it.stocked, it.bkp, it.status) })
        // The 0 that goes in is lost in the view model, so the model built back from it shows 1.
        assertEquals(1, BarangModel(kode = "K", pointEnabled = 0).toVModel().toModel().pointEnabled)
        val d = TransferStockDetailModel(id = "t", noTrx = null, idx = null).toEntity()
        // A null noTrx and idx on a transfer detail are stored as "" and 0.
        assertEquals("" to 0, d.noTrx to d.idx)
    }

    @Test
    fun jualHeadAndDetail() {
        val e = JualHeadModel(id = "h", noTrx = "J", total = null, lunas = null, pointPay = null, pointGet = null,
            dpp = null, ppnRate = null, ppnAmount = null, totalBayar = null, discount = null, isDeleted = 2).toEntity()
        // All seven nullable amounts are stored as 0.0 but discount stays null, so discount is the
        // one amount that can remain unset.
        assertEquals(listOf(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0), listOf(e.total, e.pointPay, e.pointGet, e.dpp, e.ppnRate, e.ppnAmount, e.totalBayar))
        assertEquals(0, e.lunas)
        assertNull(e.discount)
        // isDeleted 2 is copied as it stands rather than clamped to 0 or 1.
        assertEquals(2, e.isDeleted)
        assertEquals(1, JualHeadModel(lunas = true).toEntity().lunas)
        // With the result above, the Boolean lunas is stored as true to 1, and false or null to 0.
        assertEquals(0, JualHeadModel(lunas = false).toEntity().lunas)
        val h = JualHeadEntity("h", "J", null, null, null, null, lunas = 1, dpp = null, ppnAmount = null, totalBayar = null, pointPay = null, isDeleted = 2).toModel()
        // Stored lunas 1 reads back as true; the null amounts read as 0.0.
        assertEquals(true, h.lunas)
        assertEquals(listOf(0.0, 0.0, 0.0, 0.0), listOf(h.dpp, h.ppnAmount, h.totalBayar, h.pointPay))
        assertEquals(2, h.isDeleted)
        assertEquals(false, JualHeadEntity("h", "J", null, null, null, null, lunas = null).toModel().lunas)
        val d = JualDetailModel(id = "d", noTrx = "J", idx = null, pointEnabled = null).toEntity()
        // On the detail line, a null idx becomes 0 but a null pointEnabled becomes 1.
        assertEquals(0 to 1, d.idx to d.pointEnabled)
        assertEquals(1, JualDetailEntity("d", "J", pointEnabled = null).toModel().pointEnabled)
    }

    @Test
    fun booleanAndIntFlagsOfOtherTransactions() {
        val b = BeliHeadModel(id = "b", noTrx = null, lunas = null, isDeleted = true, dpp = null, totalBayar = null, biayaPerolehan = null).toEntity()
        // On a purchase head, a null noTrx becomes "", a null lunas becomes 0, and isDeleted true
        // becomes 1.
        assertEquals(listOf<Any?>("", 0, 1, 0.0, 0.0, 0.0), listOf(b.noTrx, b.lunas, b.isDeleted, b.dpp, b.totalBayar, b.biayaPerolehan))
        val bm = BeliHeadEntity("b", "B", null, null, null, null, lunas = 2, isDeleted = 2).toModel()
        // Stored values of 2 read as false for both lunas and isDeleted, so only 1 reads as true.
        assertFalse(bm.lunas!!)
        assertFalse(bm.isDeleted)
        assertEquals(1, HutangModel(id = "h", isDeleted = true).toEntity().isDeleted)
        // Hutang follows the same rule: 1 is deleted and 2 is not.
        assertTrue(HutangEntity("h", "H", null, null, null, isDeleted = 1).toModel().isDeleted)
        assertFalse(HutangEntity("h", "H", null, null, null, isDeleted = 2).toModel().isDeleted)
        // retur beli is always stored settled
        val r = ReturBeliHeadModel(id = "r", noTrx = "R", ppnRate = null, totalBayar = null).toEntity()
        // sisaBayar is never set on the model yet is stored as 0.0, next to lunas 1.
        assertEquals(listOf<Any?>(1, 0.0, 0.0, 0.0), listOf(r.lunas, r.sisaBayar, r.ppnRate, r.totalBayar))
        val s = StockModel(id = "s", kode = "K", stok = 4.0, hpp = null, awal = null, jual = null, stokVal = null).toEntity()
        // stok is kept and each null amount becomes 0.0.
        assertEquals(listOf(4.0, 0.0, 0.0, 0.0, 0.0), listOf(s.stok, s.hpp, s.awal, s.jual, s.stokVal))
        val k = KasKeluarModel(id = "k", noTrx = null, jumlah = null, keterangan = null, userId = null, lokasi = null, isDeleted = true).toEntity()
        // Null texts become "", a null jumlah becomes 0.0, and isDeleted true becomes 1.
        assertEquals(listOf<Any?>("", 0.0, "", "", "", 1), listOf(k.noTrx, k.jumlah, k.keterangan, k.userId, k.lokasi, k.isDeleted))
    }

    @Test
    fun storedRowsSurviveAReadAndSave() {
        val line = BeliDetailEntity("d", "B", tglExpired = "2026-01-31", rowVersion = 3)
        // The expiry date and rowVersion survive a read and a save, so saving a loaded line does
        // not reset its version.
        assertEquals(line, line.toModel().toEntity())
        val cost = BiayaOperasionalEntity("o", "BO", "2024-01-01", jumlah = 50.0, rowVersion = 7)
        assertEquals(cost, cost.toModel().toEntity())
    }
}
