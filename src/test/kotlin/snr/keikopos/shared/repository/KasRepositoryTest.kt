/*
 * Checks the kas keluar and kas masuk repositories, each seeded with three transactions a month
 * apart, through the TestFixture switcher. getPagedHistory takes a search, a page counted from 1,
 * a page size and optional date bounds, and returns the items with their totals. getPaged and
 * getCount take a search and both dates. Deletes are soft, and undeleteTransaction brings the row
 * back into every read.
 */
package snr.keikopos.shared.repository

import kotlin.test.assertEquals
import org.junit.jupiter.api.Test
import snr.keikopos.models.KasKeluarModel
import snr.keikopos.models.KasMasukModel
import snr.keikopos.shared.repository.TestFixture.Companion.withRepos

/** Kas keluar and kas masuk: save, paged history with search and dates, SQL paging, soft delete, undelete. */
class KasRepositoryTest {
    @Test
    fun kasKeluar() = withRepos {
        val repo = switcher.kasKeluarRepository
        repo.saveTransaction(KasKeluarModel("k1", "KK-001", "2024-01-05", "6100", 10.0, "Bayar listrik"))
        repo.saveTransaction(KasKeluarModel("k2", "KK-002", "2024-02-10", "6200", 20.0, "Beli ATK"))
        repo.saveTransaction(KasKeluarModel("k3", "KK-003", "2024-03-15", "6100", 30.0, "Listrik Maret"))

        // Three rows in pages of 2 make 2 pages; page 1 holds the newest two by tanggal.
        val page1 = repo.getPagedHistory("", 1, 2, null, null)
        assertEquals(listOf(3, 2, 1, 2), listOf(page1.totalCount, page1.totalPages, page1.page, page1.items.size))
        assertEquals(listOf("k3", "k2"), page1.items.map { it.id })
        assertEquals(listOf("k1"), repo.getPagedHistory("", 2, 2, null, null).items.map { it.id })
        // Search covers noTrx, kodeAkun and keterangan, case-insensitively; the date bounds are inclusive.
        assertEquals(listOf("k3", "k1"), repo.getPagedHistory("LISTRIK", 1, 10, null, null).items.map { it.id })
        assertEquals(listOf("k3", "k1"), repo.getPagedHistory("6100", 1, 10, null, null).items.map { it.id })
        assertEquals(listOf("k2", "k1"), repo.getPagedHistory("", 1, 10, "2024-01-05", "2024-02-10").items.map { it.id })
        // From k3, k2, k1, the last two arguments pick one row after the first, which is k2.
        assertEquals(listOf("k2"), repo.getPaged("kk-00", "2024-01-01", "2024-12-31", 1, 1).map { it.id })
        // k1 and k3 mention listrik in keterangan.
        assertEquals(2, repo.getCount("listrik", "2024-01-01", "2024-12-31"))

        repo.deleteTransaction("k3")
        assertEquals(listOf("k2", "k1"), repo.getPagedHistory("", 1, 10, null, null).items.map { it.id })
        assertEquals(1, repo.getCount("listrik", "2024-01-01", "2024-12-31"))
        // A deleted row can still be read by id, flagged isDeleted 1.
        assertEquals(1, repo.getTransactionById("k3")?.isDeleted)
        repo.undeleteTransaction("k3")
        // Undelete brings the total back to 3.
        assertEquals(3, repo.getPagedHistory("", 1, 10, null, null).totalCount)
        assertEquals(2, repo.getCount("listrik", "2024-01-01", "2024-12-31"))
    }

    @Test
    fun kasMasuk() = withRepos {
        val repo = switcher.kasMasukRepository
        repo.saveTransaction(KasMasukModel("m1", "KM-001", "2024-01-05", "4100", 10.0, "Setoran modal"))
        repo.saveTransaction(KasMasukModel("m2", "KM-002", "2024-02-10", "4200", 20.0, "Pendapatan lain"))
        repo.saveTransaction(KasMasukModel("m3", "KM-003", "2024-03-15", "4100", 30.0, "Modal tambahan"))

        val page2 = repo.getPagedHistory("", 2, 2, null, null)
        // Page 2 of size 2 over three rows holds only the oldest, m1.
        assertEquals(listOf(3, 2, 2), listOf(page2.totalCount, page2.totalPages, page2.page))
        assertEquals(listOf("m1"), page2.items.map { it.id })
        assertEquals(listOf("m3", "m1"), repo.getPagedHistory("MODAL", 1, 10, null, null).items.map { it.id })
        assertEquals(listOf("m3", "m1"), repo.getPagedHistory("4100", 1, 10, null, null).items.map { it.id })
        // With only the lower bound given, the range is open at the top, and m1 from January drops
        // out.
        assertEquals(listOf("m3", "m2"), repo.getPagedHistory("", 1, 10, "2024-02-10", null).items.map { it.id })
        assertEquals(listOf("m2"), repo.getPaged("km-00", "2024-01-01", "2024-12-31", 1, 1).map { it.id })
        assertEquals(2, repo.getCount("modal", "2024-01-01", "2024-12-31"))

        repo.deleteTransaction("m1")
        // Before the delete, m1 also matched "modal".
        assertEquals(listOf("m3"), repo.getPagedHistory("modal", 1, 10, null, null).items.map { it.id })
        assertEquals(1, repo.getCount("modal", "2024-01-01", "2024-12-31"))
        assertEquals(1, repo.getTransactionById("m1")?.isDeleted)
        repo.undeleteTransaction("m1")
        assertEquals(listOf("m3", "m1"), repo.getPagedHistory("modal", 1, 10, null, null).items.map { it.id })
        assertEquals(2, repo.getCount("modal", "2024-01-01", "2024-12-31"))
    }
}
