/*
 * Checks CustomerRepository's saldoAkhir handling on save, its paged and filtered reads with their
 * count, and soft delete, through the TestFixture switcher.
 */
package snr.keikopos.shared.repository

import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import org.junit.jupiter.api.Test
import snr.keikopos.models.CustomerModel
import snr.keikopos.shared.repository.TestFixture.Companion.withRepos

class CustomerRepositoryTest {
    @Test
    fun saldoAkhirIsRecalculatedOnlyWhenSaldoAwalChanges() = withRepos {
        val repo = switcher.customerRepository
        val c = CustomerModel("c1", "C01", "Budi", saldoAwal = 100.0, kurangBayar = 50.0, bayar = 30.0, saldoAkhir = 7.0)
        repo.saveCustomer(c)
        // A new row is stored as given.
        assertEquals(7.0, repo.getCustomerByKode("C01")?.saldoAkhir)
        // Same saldoAwal: stored as given, no recalculation.
        repo.saveCustomer(c.copy(nama = "Budi S", saldoAkhir = 8.0))
        assertEquals(8.0, repo.getCustomerByKode("C01")?.saldoAkhir)
        // Changed saldoAwal: saldoAwal + kurangBayar - bayar of the stored row.
        repo.saveCustomer(c.copy(saldoAwal = 200.0))
        val saved = repo.getCustomerByKode("C01")!!
        // Recalculated from the stored row: 200 + 50 - 30 = 220, ignoring the 7.0 passed in.
        assertEquals(220.0, saved.saldoAkhir)
        assertEquals(200.0, saved.saldoAwal)
    }

    @Test
    fun pagedFilteredCountAndSoftDelete() = withRepos {
        val repo = switcher.customerRepository
        repo.saveCustomerBatch(listOf(
            CustomerModel("c1", "K-01", "Citra", rowVersion = 1),
            CustomerModel("c2", "K-02", "Andi", rowVersion = 2),
            CustomerModel("c3", "X-03", "Budi Andika", rowVersion = 3),
            CustomerModel("c4", "K-04", "Anton", rowVersion = 4, isDeleted = true),
        ))
        // The live customers by nama are Andi, Budi Andika and Citra, since Anton is deleted; a
        // page of 2 after skipping 1 gives the last two.
        assertEquals(listOf("Budi Andika", "Citra"), repo.getCustomerPaged(2, 1).map { it.nama })
        // Search is case-insensitive over kode and nama, deleted rows excluded, ordered by nama.
        assertEquals(listOf("Andi", "Budi Andika"), repo.getFilteredCustomerPaged("AND", 10, 0).map { it.nama })
        // "and" matches Andi and Budi Andika; a limit of 1 after skipping 1 leaves Budi Andika.
        assertEquals(listOf("Budi Andika"), repo.getFilteredCustomerPaged("and", 1, 1).map { it.nama })
        assertEquals(2L, repo.getFilteredCount("AND"))
        // k-0 matches kode K-01 and K-02; X-03 does not match and K-04 is deleted.
        assertEquals(2L, repo.getFilteredCount("k-0"))

        repo.deleteCustomer("c1")
        // Deleting an unknown id throws nothing.
        repo.deleteCustomer("missing")
        assertEquals(listOf("Andi", "Budi Andika"), repo.getCustomerList().map { it.nama })
        assertNull(repo.getCustomerByKode("K-01"))
        assertEquals(1L, repo.getFilteredCount("k-0"))
        // The row stays, flagged, for the sync reads.
        assertTrue(repo.getCustomerAfter(0).single { it.id == "c1" }.isDeleted)
        // Rows with rowVersion above 2 come back, the deleted c4 among them.
        assertEquals(listOf("c3", "c4"), repo.getCustomerAfter(2).map { it.id })
    }
}
