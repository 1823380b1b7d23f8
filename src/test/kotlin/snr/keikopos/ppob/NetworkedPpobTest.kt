/*
 * Drives the prepaid and postpaid PPOB repositories in CLIENT_SERVER mode against the IAK and sync
 * servers that PpobTestBase starts. Each test takes its repository from the RepositorySwitcher and
 * confirms the remote type. It then syncs the pricelist, saves transactions and makes IAK calls,
 * checking results on the sync server and showing the in-memory tables stayed empty. The IAK
 * balance lives across the class, so charges are measured from a balance read inside the same
 * test.
 */
package snr.keikopos.ppob

import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.jsonPrimitive
import kotlin.test.assertEquals
import kotlin.test.assertIs
import org.junit.jupiter.api.Test
import snr.keikopos.models.MopulPostpaidModel
import snr.keikopos.models.MopulPrepaidModel
import snr.keikopos.shared.repository.OperationMode
import snr.keikopos.shared.repository.RemoteMopulPostpaidRepository
import snr.keikopos.shared.repository.RemoteMopulPrepaidRepository

/** In CLIENT_SERVER mode the PPOB getters hand out the remote repositories: the sync server stores, IAK serves. */
class NetworkedPpobTest : PpobTestBase() {

    @Test
    fun prepaidAgainstTheStandIns() = withSwitcher(OperationMode.CLIENT_SERVER) { sw, db ->
        val repo = assertIs<RemoteMopulPrepaidRepository>(sw.mopulPrepaidRepository)
        // Six products are kept at the EXPECTED_SELL prices, and getPricelist reads them back from
        // the sync server.
        assertEquals(6, repo.syncPricelist(iak.username, iak.apiKey, UPSELLS, PERCENT))
        assertEquals(EXPECTED_SELL, repo.getPricelist().associate { it.id to it.mopulPriceSell })
        // A null username gives 0, and the local pricelist table is still empty, so the earlier
        // sync wrote nothing there either.
        assertEquals(0, repo.syncPricelist(null, iak.apiKey, UPSELLS, PERCENT))
        assertEquals(emptyList(), db.moPulPriceListDao().selectAllList())

        repo.saveTransaction(MopulPrepaidModel("r1"))
        repo.saveTransaction(MopulPrepaidModel("r2"))
        repo.uploadUnsynced()
        // Both history reads come newest first, while the sync server keeps the rows in the order
        // they were saved.
        assertEquals(listOf("r2", "r1"), repo.getHistory().map { it.id })
        assertEquals(listOf("r2", "r1"), repo.getHistoryFlow().first().map { it.id })
        assertEquals(listOf("r1", "r2"), sync.rows("MopulPrepaid").map { it["id"]!!.jsonPrimitive.content })
        assertEquals(emptyList(), db.mopulPrepaidDao().selectAll().first())

        val before = repo.checkBalance(iak.username, iak.apiKey)!!.toDouble()
        assertEquals("00", repo.topup(iak.username, iak.apiKey, "ref-net-1", "0877", "xld25000")!!.rc)
        assertEquals(1, repo.inquiry(iak.username, iak.apiKey, "ref-net-1")!!.status)
        // The balance drops by the base price 24 950 of xld25000, not by its 26 000 selling price.
        assertEquals(before - 24950, repo.checkBalance(iak.username, iak.apiKey)!!.toDouble())

        // Back in STAND_ALONE the getter is the local repository again.
        sw.mode = OperationMode.STAND_ALONE
        // Changing mode changes what the getter returns on its next read, on the same switcher.
        assertEquals(sw.getLocalMopulPrepaidRepository(), sw.mopulPrepaidRepository)
    }

    @Test
    fun postpaidAgainstTheStandIns() = withSwitcher(OperationMode.CLIENT_SERVER) { sw, db ->
        val repo = assertIs<RemoteMopulPostpaidRepository>(sw.mopulPostpaidRepository)
        assertEquals(3, repo.syncPricelist(iak.username, iak.apiKey))
        assertEquals(listOf("bpjs", "pdam", "pln"),
            sync.rows("MopulPricelistPostpaid").map { it["type"]!!.jsonPrimitive.content }.sorted())
        assertEquals(emptyList(), db.rows("SELECT id FROM MopulPricelistPostpaid"))

        val before = sw.mopulPrepaidRepository.checkBalance(iak.username, iak.apiKey)!!.toDouble()
        val bill = repo.inquiry(iak.username, iak.apiKey, "PDAMKOTA.BANDUNG", "7700000012", "ref-net-2", null)
        // The account ends in 12, so the bill is 20 000 + 12 000 = 32 000, plus this product's 2
        // 000 fee.
        assertEquals(32000.0 + 2000.0, bill.price)
        assertEquals(1, repo.pay(iak.username, iak.apiKey, bill.tr_id!!.toString()).status)
        assertEquals(1, repo.checkStatus(iak.username, iak.apiKey, "ref-net-2").status)
        // Paying takes the whole 34 000 from the balance the prepaid repository reports; the
        // inquiry took nothing.
        assertEquals(before - 34000.0, sw.mopulPrepaidRepository.checkBalance(iak.username, iak.apiKey)!!.toDouble())

        repo.saveTransaction(MopulPostpaidModel("q1"))
        repo.saveTransaction(MopulPostpaidModel("q2"))
        assertEquals(listOf("q2", "q1"), repo.getHistory().map { it.id })
        assertEquals(2, sync.rows("MopulPostpaid").size)
        assertEquals(emptyList(), db.mopulPostpaidDao().selectAll().first())
    }
}
