/*
 * Saves stock opname, stock use and stock transfer transactions through a STAND_ALONE switcher and
 * checks how each save moves Stock rows. Deleting a transaction must take its movement back, and
 * undeleting must put it back. Each test sets the starting stock with updateStockAwal, then calls
 * assertStock so that stok and every per-cause total are checked together after each step. Each
 * test also pages or filters its history query.
 */
package snr.keikopos.stock

import org.junit.jupiter.api.Test
import snr.keikopos.models.StockOpnameModel
import snr.keikopos.models.StockUseHeadModel
import snr.keikopos.models.StockUseModel
import snr.keikopos.models.TransferStockDetailModel
import snr.keikopos.models.TransferStockHeadModel
import snr.keikopos.stock.StockFixture.Companion.fx
import kotlin.test.assertEquals

/** Stock opname, stock use and stock transfer: save, delete, undelete, history. */
class MutasiStokTriggerTest {
    @Test
    fun opnameSaveDeleteUndeleteAndPaging() = fx {
        sw.barangRepository.updateStockAwal("B1", "G1", 10.0)
        val repo = sw.stockOpnameRepository
        // The opname's selisih goes into the opname total, so stok = 10 − 3 = 7.
        repo.saveTransaction(StockOpnameModel("O1", "OP1", "2025-01-01", "B1", "Sabun", sebelum = 10.0, sekarang = 7.0, selisih = -3.0, lokasi = "G1"))
        // B2 had no row, so the save creates one at G1: 0 + 2 = 2.
        repo.saveTransaction(StockOpnameModel("O2", "OP2", "2025-01-02", "B2", "Sikat", sebelum = 0.0, sekarang = 2.0, selisih = 2.0, lokasi = "G1"))
        assertStock("B1", "G1", 7.0, "opname" to -3.0)
        assertStock("B2", "G1", 2.0, "opname" to 2.0)

        // deleteTransaction returns true and takes the −3 back, leaving stok at awal 10 with
        // opname 0.
        assertEquals(true, repo.deleteTransaction("O1"))
        assertStock("B1", "G1", 10.0)
        assertEquals(true, repo.undeleteTransaction("O1"))
        assertStock("B1", "G1", 7.0, "opname" to -3.0)

        // With two rows and totalPages 2, the second argument must be the page and the third the
        // page size. Page 2 of size 1 holds O1, the older row, so history runs newest first.
        val page = repo.getPagedHistory("", 2, 1, null, null)
        assertEquals(listOf(2, 2), listOf(page.totalCount, page.totalPages))
        assertEquals(listOf("O1"), page.items.map { it.id })
        // The search text "sikat" finds the item named "Sikat".
        assertEquals(listOf("O2"), repo.getPagedHistory("sikat", 1, 10, null, null).items.map { it.id })
    }

    @Test
    fun stockUseSaveDeleteUndeleteAndHistory() = fx {
        // Stock use has no lokasi: it counts on the item's row at lokasi "".
        sw.barangRepository.updateStockAwal("B1", "", 10.0)
        val repo = sw.stockUseRepository
        repo.saveTransaction(StockUseHeadModel("U1", "SU1", "2025-01-01"), listOf(
            StockUseModel("U1-1", "SU1", 1, kodeBarang = "B1", qty = 3.0),
            StockUseModel("U1-2", "SU1", 2, kodeBarang = "B1", qty = 1.0),
            StockUseModel("U1-3", "SU1", 3, kodeBarang = "", qty = 1.0)))
        repo.saveTransaction(StockUseHeadModel("U2", "SU2", "2025-01-02"), listOf(StockUseModel("U2-1", "SU2", 1, kodeBarang = "B1", qty = 2.0)))
        // U1 uses 3 + 1 and U2 uses 2, so used = 6 and stok = 10 − 6 = 4.
        assertStock("B1", "", 4.0, "used" to 6.0)
        assertEquals(null, stock("", ""))   // a line with a blank code moves no stock

        assertEquals(true, repo.deleteTransaction("U1"))
        // Deleting U1 takes its 4 back: used 2, stok 8. History then lists only SU2.
        assertStock("B1", "", 8.0, "used" to 2.0)
        assertEquals(listOf("SU2"), repo.getRecentHistory("", 1, 10, null, null).items.map { it.noTrx })
        assertEquals(true, repo.undeleteTransaction("U1"))
        assertStock("B1", "", 4.0, "used" to 6.0)
        // Page 2 of size 1 is SU1, the older transaction.
        val page = repo.getRecentHistory("", 2, 1, null, null)
        assertEquals(listOf(2, 2), listOf(page.totalCount, page.totalPages))
        assertEquals(listOf("SU1"), page.items.map { it.noTrx })
    }

    @Test
    fun transferMovesStockBetweenLokasiAndDeleteUndeleteFollow() = fx {
        sw.barangRepository.updateStockAwal("B1", "G1", 10.0)
        val repo = sw.transferStockRepository
        repo.saveTransaction(TransferStockHeadModel("T1", "TS1", "2025-01-01", "G1", "G2"),
            listOf(TransferStockDetailModel("T1-1", "TS1", 1, kodeBarang = "B1", qty = 1.0, konversi = 3.0, lokasiAsal = "G1", lokasiTujuan = "G2")))
        // konversi 3 turns qty 1 into 3 units. They leave G1 (10 − 3 = 7) and land in G2, which
        // gets a new row.
        assertStock("B1", "G1", 7.0, "transferOut" to 3.0)
        assertStock("B1", "G2", 3.0, "transferIn" to 3.0)

        assertEquals(true, repo.deleteTransaction("T1"))
        // A repeated delete still returns true, and the two assertions below show it takes nothing
        // out a second time.
        assertEquals(true, repo.deleteTransaction("T1"))
        assertStock("B1", "G1", 10.0)
        assertStock("B1", "G2", 0.0)
        // A deleted transfer leaves the history.
        assertEquals(emptyList(), repo.getRecentHistory("", 1, 10, null, null).items)
        assertEquals(true, repo.undeleteTransaction("T1"))
        // A repeated undelete likewise puts the stock back only once.
        assertEquals(true, repo.undeleteTransaction("T1"))
        assertStock("B1", "G1", 7.0, "transferOut" to 3.0)
        assertStock("B1", "G2", 3.0, "transferIn" to 3.0)

        // An edit that swaps the line for one of 2 moves stock by the new line only.
        repo.saveTransaction(TransferStockHeadModel("T1", "TS1", "2025-01-01", "G1", "G2"),
            listOf(TransferStockDetailModel("T1-2", "TS1", 1, kodeBarang = "B1", qty = 2.0, lokasiAsal = "G1", lokasiTujuan = "G2")))
        // The edit takes back the old line's 3 and applies the new line's 2 units, since no
        // konversi is given. G1 ends at 10 − 2 = 8 and G2 at 2.
        assertStock("B1", "G1", 8.0, "transferOut" to 2.0)
        assertStock("B1", "G2", 2.0, "transferIn" to 2.0)
        // Only the new line remains among the details of TS1.
        assertEquals(listOf("T1-2"), repo.getDetails("TS1").map { it.id })
        // The search text "TS" finds TS1.
        assertEquals(listOf("TS1"), repo.getRecentHistory("TS", 1, 10, null, null).items.map { it.noTrx })
    }
}
