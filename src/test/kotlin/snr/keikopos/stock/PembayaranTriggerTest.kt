/*
 * Checks supplier (hutang) and customer (piutang) payments against one unpaid invoice each. Every
 * save, edit, delete and undelete must keep the invoice's sisaFaktur, the partner's bayar, saldo
 * and saldoAkhir, and the unpaid-invoice list in step. A local check helper reads all of these
 * back after each step. Each test then adds a second payment and pages the history.
 */
package snr.keikopos.stock

import org.junit.jupiter.api.Test
import snr.keikopos.models.BeliHeadModel
import snr.keikopos.models.CustomerModel
import snr.keikopos.models.HutangModel
import snr.keikopos.models.JualHeadModel
import snr.keikopos.models.PiutangModel
import snr.keikopos.models.SupplierModel
import snr.keikopos.stock.StockFixture.Companion.fx
import kotlin.test.assertEquals

/** Hutang and piutang payments: the invoice's sisaFaktur and the partner's balance. */
class PembayaranTriggerTest {
    @Test
    fun hutangSaveEditDeleteUndeleteUnpaidAndHistory() = fx {
        sw.supplierRepository.saveSupplier(SupplierModel("S1", "S1", "Toko", saldoAwal = 0.0))
        // The purchase leaves 300 unpaid: kurangBayar and saldo 300.
        sw.beliRepository.saveTransaction(BeliHeadModel("N1", "N1", "2025-01-01", supplier = "S1", sisa = 300.0, sisaFaktur = 300.0, lunas = false), emptyList(), null, null)
        // The purchase above leaves 300 unpaid, which gives the supplier a kurangBayar and saldo
        // of 300.
        val repo = sw.hutangRepository
        // For a paid amount bayar, saldo and saldoAkhir must both be 300 − bayar. N1 stays in the
        // unpaid list while its sisaFaktur is above 0.
        suspend fun check(sisaFaktur: Double, bayar: Double, unpaid: List<String>) {
            assertEquals(sisaFaktur, db.beliDao().selectHeadById("N1")!!.sisaFaktur)
            val s = db.supplierDao().selectById("S1")!!
            assertEquals(listOf(bayar, 300.0 - bayar, 300.0 - bayar), listOf(s.bayar, s.saldo, s.saldoAkhir))
            assertEquals(unpaid, repo.getUnpaidInvoices("S1").map { it.noTrx })
        }
        // Paying 100 leaves sisaFaktur 200 and saldo 200, and N1 is still unpaid.
        repo.saveTransaction(HutangModel("H1", "H1", "2025-01-02", "S1", "Toko", bayar = 100.0, beliId = "N1"))
        check(200.0, 100.0, listOf("N1"))
        // Saving H1 again with 300 replaces the earlier 100 instead of adding to it. sisaFaktur
        // becomes 0, bayar 300, and N1 leaves the unpaid list.
        repo.saveTransaction(HutangModel("H1", "H1", "2025-01-02", "S1", "Toko", bayar = 300.0, beliId = "N1"))
        check(0.0, 300.0, emptyList())
        // With sisaFaktur at 0, the invoice is marked lunas.
        assertEquals(1, db.beliDao().selectHeadById("N1")!!.lunas)
        // Deleting the payment restores the full 300 and the unpaid entry.
        repo.deleteTransaction("H1")
        check(300.0, 0.0, listOf("N1"))
        // A second delete changes nothing.
        repo.deleteTransaction("H1")
        check(300.0, 0.0, listOf("N1"))
        // Undelete applies the 300 again.
        repo.undeleteTransaction("H1")
        check(0.0, 300.0, emptyList())

        repo.saveTransaction(HutangModel("H2", "H2", "2025-01-03", "S1", "Toko"))
        // Page 2 of size 1 with totalPages 2 shows the first argument is the page and the second
        // the size. H1, dated before H2, lands on page 2, so the list runs newest first.
        val page = repo.getRecentHutang(2, 1, "", null, null)
        assertEquals(listOf(2, 2), listOf(page.totalCount, page.totalPages))
        assertEquals(listOf("H1"), page.items.map { it.noTrx })
    }

    @Test
    fun piutangSaveEditDeleteUndeleteUnpaidAndHistory() = fx {
        sw.customerRepository.saveCustomer(CustomerModel("C1", "C1", "Budi"))
        // The sale J1 leaves 200 unpaid for customer C1.
        sw.jualRepository.saveTransaction(JualHeadModel("J1", "J1", "2025-01-01", customer = "C1", sisa = 200.0, sisaFaktur = 200.0, lunas = false), emptyList())
        val repo = sw.piutangRepository
        // Mirrors the hutang check: saldo and saldoAkhir are 200 − bayar.
        suspend fun check(sisaFaktur: Double, bayar: Double, unpaid: List<String>) {
            assertEquals(sisaFaktur, db.jualDao().selectHeadById("J1")!!.sisaFaktur)
            val c = db.customerDao().selectById("C1")!!
            assertEquals(listOf(bayar, 200.0 - bayar, 200.0 - bayar), listOf(c.bayar, c.saldo, c.saldoAkhir))
            assertEquals(unpaid, repo.getUnpaidInvoices("C1").map { it.noTrx })
        }
        // Paying 50 leaves 150 on the invoice.
        repo.saveTransaction(PiutangModel("P1", "P1", "2025-01-02", "C1", "Budi", bayar = 50.0, jualId = "J1"))
        check(150.0, 50.0, listOf("J1"))
        // Resaving P1 with 200 replaces the 50, which clears the invoice.
        repo.saveTransaction(PiutangModel("P1", "P1", "2025-01-02", "C1", "Budi", bayar = 200.0, jualId = "J1"))
        check(0.0, 200.0, emptyList())
        repo.deleteTransaction("P1")
        // The delete puts back the full 200, and the undelete on the next line clears it again.
        check(200.0, 0.0, listOf("J1"))
        repo.undeleteTransaction("P1")
        check(0.0, 200.0, emptyList())

        repo.saveTransaction(PiutangModel("P2", "P2", "2025-01-03", "C1", "Budi"))
        // Page 1 of size 1 holds P2, the newest payment.
        val page = repo.getRecentPiutang(1, 1, "", null, null)
        assertEquals(listOf(2, 2), listOf(page.totalCount, page.totalPages))
        assertEquals(listOf("P2"), page.items.map { it.noTrx })
    }
}
