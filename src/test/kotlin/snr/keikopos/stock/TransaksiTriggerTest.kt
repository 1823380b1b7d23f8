/*
 * Saves sales, purchases and purchase returns through a STAND_ALONE switcher. Each save must move
 * the item's Stock row and the customer's or supplier's balance. Each delete (a void, for sales)
 * must take exactly that back once, and undelete must restore it. Small builders make sales for
 * customer C1 with total 100 and lines of item B1 at G1, and purchases from S1 with total 500.
 * Pending sales, paged history and a sale and purchase on the same row are checked as well.
 */
package snr.keikopos.stock

import org.junit.jupiter.api.Test
import snr.keikopos.models.BarangModel
import snr.keikopos.models.BeliDetailModel
import snr.keikopos.models.BeliHeadModel
import snr.keikopos.models.CustomerModel
import snr.keikopos.models.JualDetailModel
import snr.keikopos.models.JualHeadModel
import snr.keikopos.models.ReturBeliHeadModel
import snr.keikopos.models.ReturBeliModel
import snr.keikopos.models.SupplierModel
import snr.keikopos.stock.StockFixture.Companion.fx
import kotlin.test.assertEquals

/** Sales, purchases and purchase returns: stock, partner balances, history. */
class TransaksiTriggerTest {
    /**
     * Uses the number as both id and noTrx. Only the date, sisa and points vary between sales.
     */
    private fun jual(no: String, tanggal: String = "2025-01-01", sisa: Double = 0.0, pointGet: Double = 0.0, pointPay: Double = 0.0) =
        JualHeadModel(no, no, tanggal, customer = "C1", namaCustomer = "Budi", total = 100.0, sisa = sisa, pointGet = pointGet, pointPay = pointPay)

    /**
     * The line id is "no-i". The stock moved is qty × konversi.
     */
    private fun line(no: String, i: Int, qty: Double, konversi: Double = 1.0) =
        JualDetailModel("$no-$i", no, idx = i, kodeBarang = "B1", qty = qty, konversi = konversi, lokasi = "G1")

    /**
     * Sets sisa and sisaFaktur to the same amount.
     */
    private fun beli(no: String, sisa: Double) = BeliHeadModel(no, no, "2025-01-01", supplier = "S1", total = 500.0, sisa = sisa, sisaFaktur = sisa)

    @Test
    fun jualSaveMovesStockAndCustomerThenVoidReversesAll() = fx {
        sw.customerRepository.saveCustomer(CustomerModel("C1", "C1", "Budi", point = 10.0))
        sw.barangRepository.updateStockAwal("B1", "G1", 20.0)
        val repo = sw.jualRepository
        // The lines take 2 × 1 + 1 × 6 = 8 units, so stok = 20 − 8 = 12.
        repo.saveTransaction(jual("J1", sisa = 50.0, pointGet = 5.0, pointPay = 2.0), listOf(line("J1", 1, 2.0), line("J1", 2, 1.0, 6.0)))
        assertStock("B1", "G1", 12.0, "jual" to 8.0)
        val c = db.customerDao().selectById("C1")!!
        // sisa 50 goes into kurangBayar and saldo. Points are 10 + 5 earned − 2 spent = 13.
        assertEquals(listOf(50.0, 50.0, 13.0), listOf(c.kurangBayar, c.saldo, c.point))

        // Voiding with a reason returns the stock to 20, zeroes the balance, and restores points
        // to 10.
        repo.deleteTransaction("J1", "salah input")
        assertStock("B1", "G1", 20.0)
        val v = db.customerDao().selectById("C1")!!
        assertEquals(listOf(0.0, 0.0, 10.0), listOf(v.kurangBayar, v.saldo, v.point))
        // A JualVoid row records the sale's noTrx, its two lines and the reason.
        assertEquals(1, count("SELECT COUNT(*) FROM JualVoid WHERE noTrx = 'J1' AND totalItem = 2 AND voidReason = 'salah input'"))
        // A voided sale leaves the recent-sales list.
        assertEquals(emptyList(), repo.getRecentSales(1, 10, "", null, null).items)

        // A second void takes nothing out again; undelete puts lines, stock and balances back.
        repo.deleteTransaction("J1", "lagi")
        assertStock("B1", "G1", 20.0)
        assertEquals(listOf(0.0, 0.0, 10.0), customer())
        repo.undeleteTransaction("J1")
        assertStock("B1", "G1", 12.0, "jual" to 8.0)
        assertEquals(listOf(50.0, 50.0, 13.0), customer())
        // Undelete brings both detail lines back.
        assertEquals(2, repo.getJualDetails("J1").size)
        // An overpaid sale (negative sisa) never added to the balances, so its void takes nothing.
        repo.saveTransaction(jual("J2", sisa = -5.0), emptyList())
        // sisa −5 was never added, so the void leaves the customer at 50, 50, 13.
        repo.deleteTransaction("J2", "batal")
        assertEquals(listOf(50.0, 50.0, 13.0), customer())
        // Nor did a pending sale.
        repo.savePendingTransaction(jual("P1", sisa = 30.0, pointGet = 3.0), emptyList())
        // The pending sale's sisa 30 and 3 points were never added, so voiding it leaves the
        // customer unchanged.
        repo.deleteTransaction("P1", "batal")
        assertEquals(listOf(50.0, 50.0, 13.0), customer())
    }

    /**
     * Returns C1's kurangBayar, saldo and point in that order.
     */
    private suspend fun StockFixture.customer() = db.customerDao().selectById("C1")!!.let { listOf(it.kurangBayar, it.saldo, it.point) }

    @Test
    fun pendingSaleIsListedAndLoadedWithoutMovingStockUntilSaved() = fx {
        sw.barangRepository.updateStockAwal("B1", "G1", 20.0)
        val repo = sw.jualRepository
        repo.savePendingTransaction(jual("P1"), listOf(line("P1", 1, 3.0)))
        // A pending save does not touch stock, yet the sale can be listed and loaded with its
        // lines, and it stays out of recent sales.
        assertStock("B1", "G1", 20.0)
        assertEquals(listOf("P1"), repo.getPendingSales("").map { it.noTrx })
        assertEquals(listOf(3.0), repo.getPendingLoad("P1")!!.details.map { it.qty })
        assertEquals(emptyList(), repo.getRecentSales(1, 10, "", null, null).items)

        // Saving the pending sale for real moves stock once.
        repo.saveTransaction(jual("P1"), listOf(line("P1", 1, 3.0)))
        // A second save with the same line moves nothing more: 20 − 3 = 17. The sale also leaves
        // the pending list.
        repo.saveTransaction(jual("P1"), listOf(line("P1", 1, 3.0)))
        assertStock("B1", "G1", 17.0, "jual" to 3.0)
        assertEquals(emptyList(), repo.getPendingSales(""))
    }

    @Test
    fun undeleteRestoresTheSaleAndRecentSalesPage() = fx {
        val repo = sw.jualRepository
        // Three sales without lines, dated the 1st, 2nd and 3rd.
        listOf("J1" to "2025-01-01", "J2" to "2025-01-02", "J3" to "2025-01-03").forEach { (no, t) -> repo.saveTransaction(jual(no, t), emptyList()) }
        repo.deleteTransaction("J2", "batal")
        // Recent sales run newest first and leave out the voided J2.
        assertEquals(listOf("J3", "J1"), repo.getRecentSales(1, 10, "", null, null).items.map { it.noTrx })
        repo.undeleteTransaction("J2")
        // Of three sales with page size 2, page 2 holds only J1, the oldest.
        val page2 = repo.getRecentSales(2, 2, "", null, null)
        assertEquals(listOf(3, 2), listOf(page2.totalCount, page2.totalPages))
        assertEquals(listOf("J1"), page2.items.map { it.noTrx })
        // Both date bounds are inclusive: a from and a to of the 2nd return just J2.
        assertEquals(listOf("J2"), repo.getRecentSales(1, 10, "", "2025-01-02", "2025-01-02").items.map { it.noTrx })
    }

    @Test
    fun beliSaveRaisesStockSupplierAndBarangThenDeleteTakesThemBack() = fx {
        sw.supplierRepository.saveSupplier(SupplierModel("S1", "S1", "Toko"))
        sw.barangRepository.saveBarang(BarangModel("b1", "B1", "Sabun", hpp = 1_000.0))
        val repo = sw.beliRepository
        repo.saveTransaction(beli("N1", 300.0),
            listOf(BeliDetailModel("N1-1", "N1", 1, kodeBarang = "B1", hpp = 1_200.0, qty = 2.0, konversi = 12.0, lokasi = "G1")),
            listOf(BarangModel("b1", "B1", "Sabun", hpp = 1_200.0)), null)
        // qty 2 × konversi 12 = 24 units enter G1. The item list sent with the purchase raises hpp
        // to 1200, which assertStock uses for stokVal.
        assertStock("B1", "G1", 24.0, "beli" to 24.0)
        assertEquals(1_200.0, sw.barangRepository.getBarangByKode("B1")!!.hpp)
        // sisa 300 goes into the supplier's kurangBayar and saldo.
        assertEquals(300.0 to 300.0, db.supplierDao().selectById("S1")!!.let { it.kurangBayar to it.saldo })

        // The delete takes the 24 units and the 300 back, and the purchase leaves history.
        repo.deleteTransaction("N1")
        assertStock("B1", "G1", 0.0)
        assertEquals(0.0 to 0.0, db.supplierDao().selectById("S1")!!.let { it.kurangBayar to it.saldo })
        assertEquals(emptyList(), repo.getRecentPurchases(1, 10, "", null, null).items)

        // A second delete takes nothing out again; undelete puts lines, stock and sisa back.
        repo.deleteTransaction("N1")
        // A second delete leaves the supplier at 0.
        assertEquals(0.0 to 0.0, db.supplierDao().selectById("S1")!!.let { it.kurangBayar to it.saldo })
        // Undelete puts back the stock, the 300 and the purchase lines.
        repo.undeleteTransaction("N1")
        assertStock("B1", "G1", 24.0, "beli" to 24.0)
        assertEquals(300.0 to 300.0, db.supplierDao().selectById("S1")!!.let { it.kurangBayar to it.saldo })
        // An overpaid purchase (negative sisa) never added to the supplier, so deleting it takes nothing.
        repo.saveTransaction(beli("N2", -100.0), emptyList(), null, null)
        // sisa −100 was never added, so the supplier stays at 300.
        repo.deleteTransaction("N2")
        assertEquals(300.0 to 300.0, db.supplierDao().selectById("S1")!!.let { it.kurangBayar to it.saldo })
    }

    @Test
    fun returBeliSaveDeleteUndeleteAndPagedHistory() = fx {
        sw.barangRepository.updateStockAwal("B1", "G1", 10.0)
        val repo = sw.returBeliRepository
        repo.saveTransaction(ReturBeliHeadModel("R1", "R1", "2025-01-01", namaSupplier = "Toko"),
            listOf(ReturBeliModel("R1-1", "R1", 1, kodeBarang = "B1", qty = 4.0, lokasi = "G1")))
        repo.saveTransaction(ReturBeliHeadModel("R2", "R2", "2025-01-02"), emptyList())
        // The return takes 4 out: 10 − 4 = 6. R2 has no lines and moves nothing.
        assertStock("B1", "G1", 6.0, "returBeli" to 4.0)

        // Deleting R1 returns the 4 units and drops R1 from history.
        assertEquals(true, repo.deleteTransaction("R1"))
        assertStock("B1", "G1", 10.0)
        assertEquals(listOf("R2"), repo.getPagedHistory("", 1, 10, null, null).items.map { it.noTrx })
        assertEquals(true, repo.undeleteTransaction("R1"))
        assertStock("B1", "G1", 6.0, "returBeli" to 4.0)
        // Page 2 of size 1 is R1, the older return.
        val page = repo.getPagedHistory("", 2, 1, null, null)
        assertEquals(listOf(2, 2), listOf(page.totalCount, page.totalPages))
        assertEquals(listOf("R1"), page.items.map { it.noTrx })
    }

    @Test
    fun aSaleAndAPurchaseOfOneItemAtOneLokasiAddUp() = fx {
        sw.barangRepository.updateStockAwal("B1", "G1", 10.0)
        sw.beliRepository.saveTransaction(beli("N1", 0.0),
            listOf(BeliDetailModel("N1-1", "N1", 1, kodeBarang = "B1", qty = 5.0, lokasi = "G1")), null, null)
        sw.jualRepository.saveTransaction(jual("J1"), listOf(line("J1", 1, 2.0)))
        // The two transactions add up on one row: 10 + 5 bought − 2 sold = 13.
        assertStock("B1", "G1", 13.0, "beli" to 5.0, "jual" to 2.0)
        sw.beliRepository.deleteTransaction("N1")
        // Deleting the purchase removes only its 5 units. The sale's 2 stay: 10 − 2 = 8.
        assertStock("B1", "G1", 8.0, "jual" to 2.0)
    }
}
