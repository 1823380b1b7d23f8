/*
 * Exercises customers, cash-out, cash-in and journal entries across device A, the SyncServer and
 * device B, checking raw table rows and what the server holds. Each test runs inside sync, which
 * builds a fresh SyncFixture, runs the block under runBlocking and closes the fixture, so no state
 * carries between tests. The usual order is: save on a, upload if the save did not already push,
 * check isSynced and served, then call downloadDelta on b and read dbB. Reads through net go to
 * the server, so they see rows without any download.
 */
package snr.keikopos.sync

import kotlinx.coroutines.flow.first
import org.junit.jupiter.api.Test
import snr.keikopos.db.entities.JurnalDetailEntity
import snr.keikopos.db.entities.JurnalHeadEntity
import snr.keikopos.models.CustomerModel
import snr.keikopos.models.KasKeluarModel
import snr.keikopos.models.KasMasukModel
import snr.keikopos.sync.SyncFixture.Companion.rows
import snr.keikopos.sync.SyncFixture.Companion.sync
import kotlin.test.assertEquals

/** Customer, kas keluar, kas masuk and jurnal between two databases through the sync server. */
class FinanceSyncTest {
    @Test
    fun customerUploadsThenDownloads() = sync {
        a.customerRepository.saveCustomer(CustomerModel("c1", "C001", "Budi", saldoAwal = 50.0))
        // rows joins each row's columns with '|', so "c1|0" means id c1 with isSynced still 0
        // right after the save.
        assertEquals(listOf("c1|0"), dbA.rows("SELECT id, isSynced FROM Customer"))
        a.customerRepository.uploadUnsynced()
        assertEquals(listOf("c1|1"), dbA.rows("SELECT id, isSynced FROM Customer"))
        assertEquals(mapOf("c1" to "Budi"), served("Customer", "nama"))

        b.customerRepository.downloadDelta()
        // B stores the server's rowVersion and marks the row synced, so the downloaded row is not
        // treated as a local change.
        assertEquals(listOf("c1|Budi|50.0|1|1"), dbB.rows("SELECT id, nama, saldoAwal, isSynced, rowVersion FROM Customer"))
        // Saving the same id again replaces the row, since B still reads a single row after the
        // next download.
        a.customerRepository.saveCustomer(CustomerModel("c1", "C001", "Budi S."))
        a.customerRepository.uploadUnsynced()
        b.customerRepository.downloadDelta()
        assertEquals(listOf("Budi S.|2"), dbB.rows("SELECT nama, rowVersion FROM Customer"))
    }

    @Test
    fun kasKeluarSavesAtOnceAndDownloads() = sync {
        a.kasKeluarRepository.saveTransaction(KasKeluarModel("k1", "KK-1", "2025-01-05", "6-100", 25_000.0, "listrik"))
        // Unlike customers, cash-out is pushed during the save itself, so the row is already
        // synced and served without an upload call.
        assertEquals(listOf("k1|1"), dbA.rows("SELECT id, isSynced FROM KasKeluar"))
        assertEquals(mapOf("k1" to "25000.0"), served("KasKeluar", "jumlah"))
        b.kasKeluarRepository.downloadDelta()
        assertEquals(listOf("k1|KK-1|25000.0|1"), dbB.rows("SELECT id, noTrx, jumlah, isSynced FROM KasKeluar"))
        assertEquals(listOf("k1"), net.kasKeluarRepository.getAllTransactions().first().map { it.id })

        a.kasKeluarRepository.deleteTransaction("k1")
        // Deleting keeps the row with isDeleted 1 and pushes the change at once, so the flag is
        // synced again.
        assertEquals(listOf("k1|1|1"), dbA.rows("SELECT id, isDeleted, isSynced FROM KasKeluar"))
        assertEquals(mapOf("k1" to "true"), served("KasKeluar", "isDeleted"))
        // The remote list leaves out rows the server marks deleted.
        assertEquals(emptyList(), net.kasKeluarRepository.getAllTransactions().first())
        b.kasKeluarRepository.downloadDelta()
        assertEquals(listOf("k1|1"), dbB.rows("SELECT id, isDeleted FROM KasKeluar"))
    }

    @Test
    fun kasMasukUploadsUnsyncedAndDownloads() = sync {
        // While the server fails, the save still completes but leaves isSynced 0, which is what
        // the later uploadUnsynced picks up.
        server.failing = true
        a.kasMasukRepository.saveTransaction(KasMasukModel("m1", "KM-1", "2025-01-06", "4-100", 10_000.0))
        assertEquals(listOf("m1|0"), dbA.rows("SELECT id, isSynced FROM KasMasuk"))
        server.failing = false
        a.kasMasukRepository.uploadUnsynced()
        assertEquals(listOf("m1|1"), dbA.rows("SELECT id, isSynced FROM KasMasuk"))
        assertEquals(mapOf("m1" to "KM-1"), served("KasMasuk", "noTrx"))
        b.kasMasukRepository.downloadDelta()
        assertEquals(listOf("m1|10000.0|1"), dbB.rows("SELECT id, jumlah, isSynced FROM KasMasuk"))
        assertEquals(listOf("m1"), net.kasMasukRepository.getAllTransactions().first().map { it.id })
    }

    @Test
    fun jurnalUploadsHeadWithDetailsAndDownloads() = sync {
        a.jurnalRepository.saveHeadAndDetails(
            JurnalHeadEntity("j1", "JU-1", "2025-01-07 10:00:00", nominal = 5_000.0),
            listOf(
                JurnalDetailEntity("d1", "j1", 0, "1-100", debet = 5_000.0),
                JurnalDetailEntity("d2", "j1", 1, "4-100", kredit = 5_000.0),
            ),
        )
        a.jurnalRepository.uploadUnsynced()
        assertEquals(listOf("j1|1"), dbA.rows("SELECT id, isSynced FROM JurnalHead"))
        assertEquals(mapOf("j1" to "JU-1"), served("JurnalHead", "noTrx"))
        // Both detail lines travel with their head in the one upload, linked by headId.
        assertEquals(mapOf("d1" to "j1", "d2" to "j1"), served("JurnalDetail", "headId"))

        b.jurnalRepository.downloadDelta()
        assertEquals(listOf("j1|JU-1|1"), dbB.rows("SELECT id, noTrx, isSynced FROM JurnalHead"))
        // ORDER BY idx keeps the entry order, and the side not given a value reads back as 0.0.
        assertEquals(listOf("d1|5000.0|0.0|1", "d2|0.0|5000.0|1"), dbB.rows("SELECT id, debet, kredit, isSynced FROM JurnalDetail ORDER BY idx"))
    }
}
