/*
 * Checks JurnalRepository on four seeded journals, each a head with two detail lines. It covers
 * lookups, deletes that take the lines with the head, paging and counting by search text and
 * period, and the highest noTrx under a prefix. Periods are passed as epoch milliseconds at local
 * midnight, while heads hold tanggal as text.
 */
package snr.keikopos.shared.repository

import java.time.LocalDateTime
import java.time.ZoneId
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import org.junit.jupiter.api.Test
import snr.keikopos.db.entities.JurnalDetailEntity
import snr.keikopos.db.entities.JurnalHeadEntity
import snr.keikopos.shared.repository.TestFixture.Companion.withRepos

class JurnalRepositoryTest {
    /**
     * Midnight of the given date in the system zone, in epoch milliseconds.
     */
    private fun millis(y: Int, m: Int, d: Int) =
        LocalDateTime.of(y, m, d, 0, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    private fun head(id: String, noTrx: String, tanggal: String, ket: String, isAuto: Int = 0) =
        JurnalHeadEntity(id, noTrx, tanggal, keterangan = ket, isAuto = isAuto)

    /**
     * The line with index 1 is listed first, so the order read back shows the repository's own
     * sorting.
     */
    private fun lines(headId: String) = listOf(
        JurnalDetailEntity("$headId-b", headId, 1, "4100", kredit = 100.0),
        JurnalDetailEntity("$headId-a", headId, 0, "1100", debet = 100.0),
    )

    /** Saves: h1 auto and h4 manual on 2024-01-15, h2 and h3 in March. */
    private suspend fun JurnalRepository.seed() {
        saveHeadAndDetails(head("h1", "JU-0001", "2024-01-15T08:00:00", "Penjualan harian", isAuto = 1), lines("h1"))
        saveHeadAndDetails(head("h2", "JU-0002", "2024-03-15T09:00:00", "Bayar listrik"), lines("h2"))
        saveHeadAndDetails(head("h3", "JM-0009", "2024-03-20T10:00:00", "Setoran modal"), lines("h3"))
        saveHeadAndDetails(head("h4", "JU-0003", "2024-01-15T12:00:00", "Koreksi manual"), lines("h4"))
    }

    @Test
    fun headWithDetailsAndDelete() = withRepos {
        val repo = switcher.jurnalRepository
        repo.seed()
        assertEquals("Bayar listrik", repo.getHeadByNoTrx("JU-0002")?.keterangan)
        // The lines come back as 1100 then 4100, following index 0 and 1, not the order they were
        // passed in.
        assertEquals(listOf("1100", "4100"), repo.getDetailsByHeadId("h2").map { it.kodeAkun })
        repo.deleteHead("h2")
        assertNull(repo.getHeadById("h2"))
        assertEquals(emptyList(), repo.getDetailsByHeadId("h2"))
        // Newest tanggal first: h3 on 20 March, then h4 at 12:00 before h1 at 08:00 on 15 January.
        assertEquals(listOf("h3", "h4", "h1"), repo.getAllHeadList().map { it.id })
    }

    @Test
    fun pagedHeadsAndCountBySearchAndPeriod() = withRepos {
        val repo = switcher.jurnalRepository
        repo.seed()
        val from = millis(2024, 2, 1)
        val to = millis(2024, 4, 1)
        // 1 February to 1 April keeps h2 and h3, newest first.
        assertEquals(listOf("h3", "h2"), repo.getPagedHeads("", from, to, 10, 0).map { it.id })
        // A limit of 1 after skipping 1 gives the second of those two.
        assertEquals(listOf("h2"), repo.getPagedHeads("", from, to, 1, 1).map { it.id })
        assertEquals(2, repo.countHeads("", from, to))
        assertEquals(listOf("h2"), repo.getPagedHeads("LISTRIK", from, to, 10, 0).map { it.id })
        // The search also covers noTrx case-insensitively; only JM-0009 contains jm-.
        assertEquals(1, repo.countHeads("jm-", from, to))
        assertEquals(4, repo.countHeads("", millis(2024, 1, 1), to))
        // getHeadsByPeriod returns the same two heads, oldest first.
        assertEquals(listOf("h2", "h3"), repo.getHeadsByPeriod(from, to).map { it.id })
    }

    @Test
    fun autoDeleteBySourceDateAndNextNumberPrefix() = withRepos {
        val repo = switcher.jurnalRepository
        repo.seed()
        // JU-0003 is the highest of the three JU- numbers, although h4 was not the last journal
        // saved.
        assertEquals("JU-0003", repo.getMaxNoTrxWithPrefix("JU-"))
        assertEquals("JM-0009", repo.getMaxNoTrxWithPrefix("JM-"))
        assertNull(repo.getMaxNoTrxWithPrefix("JX-"))

        // Only the automatic journal of that date goes, with its lines; the manual one stays.
        repo.deleteAutoBySourceDate("2024-01-15")
        assertNull(repo.getHeadById("h1"))
        assertEquals(emptyList(), repo.getDetailsByHeadId("h1"))
        assertNotNull(repo.getHeadById("h4"))
        assertEquals(2, repo.getDetailsByHeadId("h4").size)
        // h2 is not deleted in this test, so three heads remain, newest first.
        assertEquals(listOf("h3", "h2", "h4"), repo.getAllHeadList().map { it.id })
    }
}
