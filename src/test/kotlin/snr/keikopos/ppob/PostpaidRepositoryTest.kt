/*
 * Exercises the local postpaid repository in STAND_ALONE mode. It covers the pricelist sync into
 * MopulPricelistPostpaid, bill inquiry, payment and status through IAK, and the saved history with
 * its upload to the sync server. Balance is read through the prepaid repository, since both draw
 * on the one IAK balance that PpobTestBase keeps for the whole class.
 */
package snr.keikopos.ppob

import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.jsonPrimitive
import kotlin.test.assertEquals
import org.junit.jupiter.api.Test
import snr.keikopos.db.entities.MopulPostpaidEntity
import snr.keikopos.models.MopulPostpaidModel
import snr.keikopos.shared.repository.LocalMopulPostpaidRepository

class PostpaidRepositoryTest : PpobTestBase() {
    private val pricelistSql = "SELECT id, code, name, type FROM MopulPricelistPostpaid ORDER BY id"
    /**
     * Rows as PpobTestBase.rows renders them, id|code|name|type ordered by id; each product's id
     * equals its code.
     */
    private val expectedPricelist = listOf(
        "BPJS|BPJS|BPJS Kesehatan|bpjs",
        "PDAMKOTA.BANDUNG|PDAMKOTA.BANDUNG|PDAM Kota Bandung|pdam",
        "PLNPOSTPAID|PLNPOSTPAID|PLN Pascabayar|pln",
    )

    @Test
    fun syncPricelistStoresProductsAndKeepsThemOnBlankCredentials() = withSwitcher { sw, db ->
        val repo = sw.mopulPostpaidRepository
        assertEquals(3, repo.syncPricelist(iak.username, iak.apiKey))
        assertEquals(expectedPricelist, db.rows(pricelistSql))
        // A blank username and a rejected key both return 0 and leave the stored products in
        // place.
        assertEquals(0, repo.syncPricelist(" ", iak.apiKey))
        assertEquals(0, repo.syncPricelist(iak.username, "wrong-key"))
        assertEquals(expectedPricelist, db.rows(pricelistSql))
    }

    @Test
    fun inquiryPayAndStatus() = withSwitcher { sw, _ ->
        val repo = sw.mopulPostpaidRepository
        val prepaid = sw.mopulPrepaidRepository
        val before = prepaid.checkBalance(iak.username, iak.apiKey)!!.toDouble()

        // The stand-in bills 20 000 + (last two digits) thousand a month, plus the product's fee.
        val bill = repo.inquiry(iak.username, iak.apiKey, "PLNPOSTPAID", "5123456789", "ref-post-1", null)
        assertEquals("00", bill.response_code)
        // 5123456789 ends in 89, so the month costs 20 000 + 89 000 = 109 000, plus the 2 500 fee.
        assertEquals(109000.0 + 2500.0, bill.price)
        assertEquals("ref-post-1", bill.ref_id)
        val unpaid = repo.checkStatus(iak.username, iak.apiKey, "ref-post-1")
        // Before payment the status is 0, and the inquiry has taken nothing from the balance.
        assertEquals(0, unpaid.status)
        assertEquals(before, prepaid.checkBalance(iak.username, iak.apiKey)!!.toDouble())

        val paid = repo.pay(iak.username, iak.apiKey, bill.tr_id!!.toString())
        assertEquals(1, paid.status)
        // Paying charges the full 111 500, bill plus fee.
        assertEquals(before - 111500.0, prepaid.checkBalance(iak.username, iak.apiKey)!!.toDouble())
        assertEquals(1, repo.checkStatus(iak.username, iak.apiKey, "ref-post-1").status)
        // Paying the same tr_id again answers "01" and charges nothing more.
        assertEquals("01", repo.pay(iak.username, iak.apiKey, bill.tr_id!!.toString()).response_code)
        assertEquals(before - 111500.0, prepaid.checkBalance(iak.username, iak.apiKey)!!.toDouble())

        // BPJS for three months: 3 x 20 000 plus 3 x 2 500.
        assertEquals(67500.0, repo.inquiry(iak.username, iak.apiKey, "BPJS", "0001234500", "ref-post-2", 3).price)
        // A rejected key comes back as a response code on the result, not as an exception.
        assertEquals("41", repo.inquiry(iak.username, "wrong-key", "BPJS", "0001", "ref-post-3", null).response_code)
    }

    @Test
    fun saveHistoryAndUploadUnsynced() = withSwitcher { sw, db ->
        val repo = sw.mopulPostpaidRepository
        repo.saveTransaction(MopulPostpaidModel("p1", rowVersion = 5))
        repo.saveTransaction(MopulPostpaidModel("p2", rowVersion = 7))
        db.mopulPostpaidDao().upsert(MopulPostpaidEntity("gone", rowVersion = 9, isDeleted = 1))
        // History lists p2 before p1 and leaves out the deleted row.
        assertEquals(listOf("p2", "p1"), repo.getHistory().map { it.id })
        assertEquals(listOf("p2", "p1"), repo.getAllFlow().first().map { it.id })
        assertEquals(listOf("p1|0", "p2|0"), db.rows("SELECT id, isSynced FROM MopulPostpaid WHERE isDeleted = 0 ORDER BY id"))

        db.mopulPostpaidDao().upsert(MopulPostpaidEntity("p3", rowVersion = 8))
        // A LocalMopulPostpaidRepository built from the two DAOs alone leaves p3 unsynced after
        // uploadUnsynced.
        LocalMopulPostpaidRepository(db.mopulPostpaidDao(), db.mopulPricelistPostpaidDao()).uploadUnsynced()
        assertEquals(listOf("0"), db.rows("SELECT isSynced FROM MopulPostpaid WHERE id = 'p3'"))
        repo.uploadUnsynced()
        // The switcher's repository uploads every unsynced row, the deleted one included, and
        // marks all of them synced.
        assertEquals(listOf("1"), db.rows("SELECT DISTINCT isSynced FROM MopulPostpaid"))
        assertEquals(listOf("gone", "p1", "p2", "p3"), sync.rows("MopulPostpaid").map { it["id"]!!.jsonPrimitive.content }.sorted())
    }
}
