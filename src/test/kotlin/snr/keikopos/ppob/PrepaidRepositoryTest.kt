/*
 * Covers the local prepaid repository in STAND_ALONE mode. It tests the pricelist sync with
 * upsells, rounding and filtering, and refused credentials. It also tests balance, topup and
 * inquiry through IAK, and the transaction history with its upload to the sync server. Prices
 * follow EXPECTED_SELL from PpobTestBase, and balance checks compare against a value read in the
 * same test because the IAK balance outlives each test.
 */
package snr.keikopos.ppob

import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.jsonPrimitive
import kotlin.test.assertEquals
import kotlin.test.assertNull
import org.junit.jupiter.api.Test
import snr.keikopos.db.entities.MopulPrepaidEntity
import snr.keikopos.models.MopulPrepaidModel
import snr.keikopos.shared.repository.LocalMopulPrepaidRepository

class PrepaidRepositoryTest : PpobTestBase() {

    @Test
    fun syncPricelistFiltersUpsellsAndRoundsUp() = withSwitcher { sw, _ ->
        val repo = sw.mopulPrepaidRepository
        assertEquals(6, repo.syncPricelist(iak.username, iak.apiKey, UPSELLS, PERCENT))
        // getPricelist already returns the order checked below: vgarena33 has no type and leads,
        // then data, etoll and pln, then the two pulsa products by selling price, 11 500 before 26
        // 000.
        val list = repo.getPricelist()
        assertEquals(EXPECTED_SELL, list.associate { it.mopulId to it.mopulPriceSell })
        val gopay = list.single { it.id == "hgopay50000" }
        // The " Etoll " type from the IAK pricelist is stored trimmed and lower-cased, matching
        // the "etoll" key that gave it the fixed 500 upsell.
        assertEquals("etoll", gopay.mopulType)
        // The base price stays in mopulPriceDigi; only mopulPriceSell carries the upsell.
        assertEquals(51000.0, gopay.mopulPriceDigi)
        assertEquals("GoPay", gopay.mopulOp)
        // Sorted by type (null first), then selling price.
        assertEquals(listOf("vgarena33", "tseldata1000", "hgopay50000", "hpln20000", "htelkomsel10000", "xld25000"),
            list.map { it.id })
    }

    @Test
    fun blankOrRefusedCredentialsKeepTheStoredList() = withSwitcher { sw, _ ->
        val repo = sw.mopulPrepaidRepository
        repo.syncPricelist(iak.username, iak.apiKey, UPSELLS, PERCENT)
        // Though these refused calls pass no upsells and 50 percent, the first sync's prices
        // survive all three.
        assertEquals(0, repo.syncPricelist("", iak.apiKey, emptyMap(), 50.0))
        assertEquals(0, repo.syncPricelist(iak.username, null, emptyMap(), 50.0))
        assertEquals(0, repo.syncPricelist(iak.username, "wrong-key", emptyMap(), 50.0))
        assertEquals(EXPECTED_SELL, repo.getPricelist().associate { it.id to it.mopulPriceSell })
    }

    @Test
    fun checkBalanceTopupThenInquiry() = withSwitcher { sw, _ ->
        val repo = sw.mopulPrepaidRepository
        val before = repo.checkBalance(iak.username, iak.apiKey)!!.toDouble()
        // A rejected key gives null rather than a balance.
        assertNull(repo.checkBalance(iak.username, "wrong-key"))

        val done = repo.topup(iak.username, iak.apiKey, "ref-pre-1", "081311112222", "htelkomsel10000")!!
        assertEquals("00", done.rc)
        assertEquals(1, done.status)
        // The topup charges the base price 10 200, not the 11 500 selling price.
        assertEquals(10200.0, done.price)
        assertEquals(before - 10200, repo.checkBalance(iak.username, iak.apiKey)!!.toDouble())

        val status = repo.inquiry(iak.username, iak.apiKey, "ref-pre-1")!!
        assertEquals("ref-pre-1", status.ref_id)
        assertEquals(1, status.status)
        assertEquals("081311112222", status.hp)
        assertEquals("htelkomsel10000", status.code)

        // An unknown product fails and costs nothing; an unknown ref_id is not found.
        assertEquals("20", repo.topup(iak.username, iak.apiKey, "ref-pre-2", "0813", "nosuchcode")!!.rc)
        assertEquals(before - 10200, repo.checkBalance(iak.username, iak.apiKey)!!.toDouble())
        // An unknown ref_id answers with status 2.
        assertEquals(2, repo.inquiry(iak.username, iak.apiKey, "ref-none")!!.status)
    }

    @Test
    fun saveHistoryAndUploadUnsynced() = withSwitcher { sw, db ->
        val repo = sw.mopulPrepaidRepository
        repo.saveTransaction(MopulPrepaidModel("t1", rowVersion = 1))
        repo.saveTransaction(MopulPrepaidModel("t2", rowVersion = 2))
        // Marked deleted, this row stays out of both history reads but is still uploaded by the
        // switcher's repository.
        db.mopulPrepaidDao().upsert(MopulPrepaidEntity("gone", rowVersion = 9, isDeleted = 1))
        assertEquals(listOf("t2", "t1"), repo.getHistory().map { it.id })
        assertEquals(listOf("t2", "t1"), repo.getHistoryFlow().first().map { it.id })
        // A saved transaction waits for uploadUnsynced.
        assertEquals(listOf("t1|0", "t2|0"), db.rows("SELECT id, isSynced FROM MopulPrepaid WHERE isDeleted = 0 ORDER BY id"))

        db.mopulPrepaidDao().upsert(MopulPrepaidEntity("t3", rowVersion = 3))
        // Without a remote source nothing is marked; with one (the switcher's) the rows are sent and marked.
        LocalMopulPrepaidRepository(db.mopulPrepaidDao(), db.moPulPriceListDao()).uploadUnsynced()
        assertEquals(listOf("0"), db.rows("SELECT isSynced FROM MopulPrepaid WHERE id = 't3'"))
        repo.uploadUnsynced()
        assertEquals(listOf("1"), db.rows("SELECT isSynced FROM MopulPrepaid WHERE id = 't3'"))
        // After the switcher's upload no row is left unsynced.
        assertEquals(emptyList(), db.mopulPrepaidDao().selectUnsynced())
        assertEquals(listOf("gone", "t1", "t2", "t3"), sync.rows("MopulPrepaid").map { it["id"]!!.jsonPrimitive.content }.sorted())
    }
}
