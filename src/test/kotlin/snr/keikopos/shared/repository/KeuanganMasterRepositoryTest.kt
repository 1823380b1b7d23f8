/*
 * Checks save, list, soft delete and getAfter on the expedisi, uang muka supplier, bilyet giro and
 * hutang expedisi repositories through the TestFixture switcher. In each case getAfter, asked past
 * a live row's rowVersion, returns the deleted row. This shows that deleting raises the
 * rowVersion.
 */
package snr.keikopos.shared.repository

import kotlin.test.assertEquals
import org.junit.jupiter.api.Test
import snr.keikopos.db.entities.BilyetGiroEntity
import snr.keikopos.db.entities.ExpedisiEntity
import snr.keikopos.db.entities.HutangExpedisiEntity
import snr.keikopos.db.entities.UangMukaSupplierEntity
import snr.keikopos.shared.repository.TestFixture.Companion.withRepos

/** Expedisi, uang muka supplier, bilyet giro and hutang expedisi: save, list, soft delete, getAfter. */
class KeuanganMasterRepositoryTest {
    @Test
    fun expedisi() = withRepos {
        val repo = switcher.expedisiRepository
        repo.save(ExpedisiEntity("e1", "Zeta", rowVersion = 1))
        repo.save(ExpedisiEntity("e2", "Alfa", rowVersion = 2))
        // Saving e1 again replaces Zeta with Beta rather than adding a row.
        repo.save(ExpedisiEntity("e1", "Beta", rowVersion = 3))
        // The list is ordered by nama.
        assertEquals(listOf("Alfa", "Beta"), repo.getAllList().map { it.nama })
        repo.delete("e2")
        assertEquals(listOf("e1"), repo.getAllList().map { it.id })
        // The delete bumps rowVersion, so the removal reaches the sync reads.
        assertEquals(listOf("e2" to 1), repo.getAfter(3).map { it.id to it.isDeleted })
    }

    @Test
    fun uangMukaSupplier() = withRepos {
        val repo = switcher.uangMukaSupplierRepository
        repo.save(UangMukaSupplierEntity("u1", "S1", "2024-01-01", sisa = 100.0, rowVersion = 1))
        repo.save(UangMukaSupplierEntity("u2", "S1", "2024-02-01", sisa = 50.0, rowVersion = 2))
        // Newest tanggal first: February's u2 before January's u1.
        assertEquals(listOf("u2", "u1"), repo.getAllList().map { it.id })
        repo.delete("u2")
        assertEquals(listOf("u1"), repo.getAllList().map { it.id })
        assertEquals(listOf("u2" to 1), repo.getAfter(2).map { it.id to it.isDeleted })
    }

    @Test
    fun bilyetGiro() = withRepos {
        val repo = switcher.bilyetGiroRepository
        repo.save(BilyetGiroEntity("g1", "BG1", tanggal = "2024-03-01", status = "BEREDAR", rowVersion = 1))
        repo.save(BilyetGiroEntity("g2", "BG2", tanggal = "2024-01-01", status = "BEREDAR", rowVersion = 2))
        // Newest tanggal first, so g1 from March leads although it was saved first.
        assertEquals(listOf("g1", "g2"), repo.getAllList().map { it.id })
        repo.delete("g1")
        assertEquals(listOf("g2"), repo.getAllList().map { it.id })
        // g1 was saved at rowVersion 1, so it appears after 2 only because of the delete.
        assertEquals(listOf("g1" to 1), repo.getAfter(2).map { it.id to it.isDeleted })
    }

    @Test
    fun hutangExpedisi() = withRepos {
        val repo = switcher.hutangExpedisiRepository
        repo.save(HutangExpedisiEntity("h1", "e1", "2024-01-10", 500.0, rowVersion = 1))
        repo.save(HutangExpedisiEntity("h2", "e1", "2024-02-10", 250.0, rowVersion = 2))
        assertEquals(listOf("h2", "h1"), repo.getAllList().map { it.id })
        repo.delete("h1")
        assertEquals(listOf(250.0), repo.getAllList().map { it.jumlah })
        // h1 was saved at rowVersion 1, so it appears after 2 only because of the delete.
        assertEquals(listOf("h1" to 1), repo.getAfter(2).map { it.id to it.isDeleted })
    }
}
