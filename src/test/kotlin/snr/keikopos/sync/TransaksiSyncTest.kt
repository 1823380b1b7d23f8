/*
 * Covers sales, purchases, purchase returns, supplier and customer payments, stock counts, stock
 * usage and stock transfers, each moving from device A through the SyncServer to device B. Most of
 * these push to the server during the save and are synced at once. Stock counts and sale voids
 * wait for uploadUnsynced, and a save or delete made while the server fails stays at isSynced 0
 * until that call. B pulls the data with downloadDelta and receives deletes as rows with isDeleted
 * set rather than losing them, while net, reading the server in CLIENT_SERVER mode, stops listing
 * deleted heads. One test builds local repositories over B's DAOs with a faulty remote to show
 * that a failed detail fetch stores no heads.
 */
package snr.keikopos.sync

import kotlinx.coroutines.flow.first
import org.junit.jupiter.api.Test
import snr.keikopos.models.BeliDetailModel
import snr.keikopos.models.CustomerModel
import snr.keikopos.models.BeliHeadModel
import snr.keikopos.models.HutangModel
import snr.keikopos.models.JualDetailModel
import snr.keikopos.models.JualHeadModel
import snr.keikopos.models.PiutangModel
import snr.keikopos.models.ReturBeliHeadModel
import snr.keikopos.models.ReturBeliModel
import snr.keikopos.models.StockOpnameModel
import snr.keikopos.models.StockUseHeadModel
import snr.keikopos.models.StockUseModel
import snr.keikopos.models.SupplierModel
import snr.keikopos.models.TransferStockDetailModel
import snr.keikopos.models.TransferStockHeadModel
import snr.keikopos.shared.repository.BeliRepository
import snr.keikopos.shared.repository.JualRepository
import snr.keikopos.shared.repository.LocalBeliRepository
import snr.keikopos.shared.repository.LocalJualRepository
import snr.keikopos.shared.repository.LocalReturBeliRepository
import snr.keikopos.shared.repository.RemoteBeliRepository
import snr.keikopos.shared.repository.RemoteJualRepository
import snr.keikopos.shared.repository.RemoteReturBeliRepository
import snr.keikopos.shared.repository.ReturBeliRepository
import snr.keikopos.sync.SyncFixture.Companion.rows
import snr.keikopos.sync.SyncFixture.Companion.sync
import kotlin.test.assertEquals

/** Sales, purchases, returns, debt payments and stock documents between two databases. */
class TransaksiSyncTest {
    @Test
    fun jualSavesAtOnceVoidUploadsAndDownloads() = sync {
        // The sale and its one detail line are pushed during the save, and the line carries the
        // sale's noTrx as its link rather than the head id.
        a.jualRepository.saveTransaction(
            JualHeadModel("j1", "PJ-1", "2025-02-01 09:00:00", total = 10_000.0, bayar = 10_000.0),
            listOf(JualDetailModel("jd1", "PJ-1", idx = 0, kodeBarang = "BRG1", harga = 5_000.0, qty = 2.0, subTotal = 10_000.0, lokasi = "TOKO")),
        )
        assertEquals(listOf("j1|1"), dbA.rows("SELECT id, isSynced FROM JualHead"))
        // The server keeps sales under Jual and their lines under JualDetail.
        assertEquals(mapOf("j1" to "PJ-1"), served("Jual", "noTrx"))
        assertEquals(mapOf("jd1" to "PJ-1"), served("JualDetail", "noTrx"))
        // net reads the head list through a flow and the lines by noTrx, both straight from the
        // server.
        assertEquals(listOf("PJ-1"), net.jualRepository.getJualHeadFlow().first().map { it.noTrx })
        assertEquals(listOf("jd1"), net.jualRepository.getJualDetails("PJ-1").map { it.id })

        b.jualRepository.downloadDelta()
        // A live sale arrives on B with isDeleted 0 and the server's total of 10000.0.
        assertEquals(listOf("j1|PJ-1|10000.0|0|1"), dbB.rows("SELECT id, noTrx, total, isDeleted, isSynced FROM JualHead"))
        assertEquals(listOf("jd1|2.0|1"), dbB.rows("SELECT id, qty, isSynced FROM JualDetail"))

        // Voiding keeps the head with isDeleted 1 but, unlike the save, leaves it unsynced, so
        // uploadUnsynced must follow before the server sees it.
        a.jualRepository.deleteTransaction("PJ-1", "salah input")
        assertEquals(listOf("j1|1|0"), dbA.rows("SELECT id, isDeleted, isSynced FROM JualHead"))
        a.jualRepository.uploadUnsynced()
        assertEquals(listOf("j1|1"), dbA.rows("SELECT id, isSynced FROM JualHead"))
        // The server holds the void as 1 on the sale row.
        assertEquals(mapOf("j1" to "1"), served("Jual", "isDeleted"))
        b.jualRepository.downloadDelta()
        // B gets the voided head as a row with isDeleted 1, still marked synced.
        assertEquals(listOf("j1|1|1"), dbB.rows("SELECT id, isDeleted, isSynced FROM JualHead"))
        // The remote head flow drops voided sales.
        assertEquals(emptyList(), net.jualRepository.getJualHeadFlow().first())
    }

    @Test
    fun beliUploadsUnsyncedAndDownloadsWithDetails() = sync {
        // With the server failing during the save, the purchase is kept locally with isSynced 0
        // and the save does not throw.
        server.failing = true
        a.beliRepository.saveTransaction(
            BeliHeadModel("p1", "PB-1", "2025-02-02", supplier = "S001", total = 30_000.0),
            listOf(BeliDetailModel("pd1", "PB-1", 0, kodeBarang = "BRG1", hpp = 3_000.0, qty = 10.0, subTotal = 30_000.0, lokasi = "TOKO")),
            null, null,
        )
        assertEquals(listOf("p1|0"), dbA.rows("SELECT id, isSynced FROM BeliHead"))
        server.failing = false
        // Once the server answers, uploadUnsynced sends the head and its lines together.
        a.beliRepository.uploadUnsynced()
        assertEquals(listOf("p1|1"), dbA.rows("SELECT id, isSynced FROM BeliHead"))
        assertEquals(mapOf("p1" to "30000.0"), served("Beli", "total"))
        // Lines are served under BeliDetail with their qty of 10.0.
        assertEquals(mapOf("pd1" to "10.0"), served("BeliDetail", "qty"))

        b.beliRepository.downloadDelta()
        assertEquals(listOf("p1|PB-1|1"), dbB.rows("SELECT id, noTrx, isSynced FROM BeliHead"))
        assertEquals(listOf("pd1|10.0|1"), dbB.rows("SELECT id, qty, isSynced FROM BeliDetail"))
        assertEquals(listOf("PB-1"), net.beliRepository.getBeliHeadFlow().first().map { it.noTrx })
        // The paged purchase query counts the single uploaded purchase.
        assertEquals(1, net.beliRepository.getRecentPurchases(1, 10, "PB", null, null).totalCount)
    }

    @Test
    fun aFailedDetailFetchStoresNoHeadsSoTheNextDownloadGetsThem() = sync {
        // Each save here pushes to the server at once, so no upload is needed before B downloads.
        a.jualRepository.saveTransaction(JualHeadModel("j1", "PJ-1", "2025-02-01"), listOf(JualDetailModel("jd1", "PJ-1", idx = 0, kodeBarang = "BRG1", qty = 2.0)))
        a.beliRepository.saveTransaction(BeliHeadModel("p1", "PB-1", "2025-02-02"), listOf(BeliDetailModel("pd1", "PB-1", 0, kodeBarang = "BRG1", qty = 1.0)), null, null)
        a.returBeliRepository.saveTransaction(ReturBeliHeadModel("r1", "RB-1", "2025-02-03"), listOf(ReturBeliModel("rd1", "RB-1", 0, kodeBarang = "BRG1", qty = 1.0)))
        // The real remotes are reused, and each object below wraps one by delegation and replaces
        // only its detail getter.
        val jual = RemoteJualRepository(http, url)
        val beli = RemoteBeliRepository(http, url)
        val retur = RemoteReturBeliRepository(http, url)
        // Remotes other than the batching ones are asked per transaction; here they fail, then answer.
        LocalJualRepository(dbB.jualDao(), dbB.customerDao(), dbB.stockDao(), dbB.jualVoidDao(), object : JualRepository by jual {
            override suspend fun getJualDetails(noTrx: String?): List<JualDetailModel> = error("offline")
        }).downloadDelta()
        LocalBeliRepository(dbB.beliDao(), dbB.supplierDao(), dbB.stockDao(), dbB.barangDao(), dbB.barangMultiPriceDao(), object : BeliRepository by beli {
            override suspend fun getBeliDetails(noTrx: String?): List<BeliDetailModel> = error("offline")
        }).downloadDelta()
        LocalReturBeliRepository(dbB.returBeliDao(), dbB.stockDao(), object : ReturBeliRepository by retur {
            override suspend fun getDetails(noTrx: String): List<ReturBeliModel> = error("offline")
        }).downloadDelta()
        val heads = "SELECT noTrx FROM JualHead UNION ALL SELECT noTrx FROM BeliHead UNION ALL SELECT noTrx FROM ReturBeliHead"
        // None of the three tables gained a head.
        assertEquals(emptyList(), dbB.rows(heads))

        // An object with an empty body delegates every call, so the same downloads now succeed.
        LocalJualRepository(dbB.jualDao(), dbB.customerDao(), dbB.stockDao(), dbB.jualVoidDao(), object : JualRepository by jual {}).downloadDelta()
        LocalBeliRepository(dbB.beliDao(), dbB.supplierDao(), dbB.stockDao(), dbB.barangDao(), dbB.barangMultiPriceDao(), object : BeliRepository by beli {}).downloadDelta()
        LocalReturBeliRepository(dbB.returBeliDao(), dbB.stockDao(), object : ReturBeliRepository by retur {}).downloadDelta()
        // The heads skipped before are all fetched now, which shows the failed attempt did not
        // move past them.
        assertEquals(listOf("PJ-1", "PB-1", "RB-1"), dbB.rows(heads))
        // Each detail line arrives with its head.
        assertEquals(listOf("jd1", "pd1", "rd1"), dbB.rows("SELECT id FROM JualDetail UNION ALL SELECT id FROM BeliDetail UNION ALL SELECT id FROM ReturBeliDetail"))
    }

    @Test
    fun returBeliSavesAtOnceAndDownloads() = sync {
        // A return and its line are pushed during the save.
        a.returBeliRepository.saveTransaction(
            ReturBeliHeadModel("r1", "RB-1", "2025-02-03", supplier = "S001", nominal = 3_000.0),
            listOf(ReturBeliModel("rd1", "RB-1", 0, kodeBarang = "BRG1", qty = 1.0, harga = 3_000.0, lokasi = "TOKO")),
        )
        assertEquals(listOf("r1|1"), dbA.rows("SELECT id, isSynced FROM ReturBeliHead"))
        assertEquals(mapOf("r1" to "RB-1"), served("ReturBeli", "noTrx"))
        // The return's lines are read by noTrx from the server.
        assertEquals(listOf("rd1"), net.returBeliRepository.getDetails("RB-1").map { it.id })

        b.returBeliRepository.downloadDelta()
        assertEquals(listOf("r1|RB-1|1"), dbB.rows("SELECT id, noTrx, isSynced FROM ReturBeliHead"))
        assertEquals(listOf("rd1|1.0|1"), dbB.rows("SELECT id, qty, isSynced FROM ReturBeliDetail"))
        // The paged history, searched with an empty string, lists the one return.
        assertEquals(listOf("RB-1"), net.returBeliRepository.getPagedHistory("", 1, 10, null, null).items.map { it.noTrx })
    }

    @Test
    fun hutangAndPiutangSaveAtOnceAndDownload() = sync {
        // The opening balances of 100000 for the supplier and 50000 for the customer are what the
        // payments reduce.
        a.supplierRepository.saveSupplier(SupplierModel("s1", "S001", "PT Maju", saldoAwal = 100_000.0))
        a.customerRepository.saveCustomer(CustomerModel("c1", "C001", "Budi", saldoAwal = 50_000.0))
        a.hutangRepository.saveTransaction(HutangModel("h1", "BH-1", "2025-02-04", supplier = "S001", bayar = 20_000.0))
        a.piutangRepository.saveTransaction(PiutangModel("q1", "BP-1", "2025-02-04", customer = "C001", bayar = 15_000.0))
        // The device that uploaded a payment gets it back from the server; it still counts once.
        a.hutangRepository.downloadDelta()
        a.piutangRepository.downloadDelta()
        // Supplier: bayar 20000 and saldoAkhir 100000 - 20000 = 80000. Customer: bayar 15000 and
        // saldoAkhir 50000 - 15000 = 35000. Counting A's own download a second time would have
        // given bayar 40000 or 30000.
        assertEquals(listOf("20000.0|80000.0"), dbA.rows("SELECT bayar, saldoAkhir FROM Supplier"))
        assertEquals(listOf("15000.0|35000.0"), dbA.rows("SELECT bayar, saldoAkhir FROM Customer"))
        // Payments are pushed during the save, so both rows are already synced.
        assertEquals(listOf("h1|1"), dbA.rows("SELECT id, isSynced FROM Hutang"))
        assertEquals(listOf("q1|1"), dbA.rows("SELECT id, isSynced FROM Piutang"))
        assertEquals(mapOf("h1" to "20000.0"), served("Hutang", "bayar"))
        assertEquals(mapOf("q1" to "15000.0"), served("Piutang", "bayar"))
        // net lists the payments by noTrx from the server.
        assertEquals(listOf("BH-1"), net.hutangRepository.getHutangFlow().first().map { it.noTrx })
        assertEquals(listOf("BP-1"), net.piutangRepository.getPiutangFlow().first().map { it.noTrx })

        b.hutangRepository.downloadDelta()
        b.piutangRepository.downloadDelta()
        assertEquals(listOf("h1|20000.0|1"), dbB.rows("SELECT id, bayar, isSynced FROM Hutang"))
        assertEquals(listOf("q1|15000.0|1"), dbB.rows("SELECT id, bayar, isSynced FROM Piutang"))

        // Deleting a payment pushes the flag at once, and the server holds it as true.
        a.hutangRepository.deleteTransaction("h1")
        assertEquals(mapOf("h1" to "true"), served("Hutang", "isDeleted"))
        b.hutangRepository.downloadDelta()
        // B receives the delete as a synced row with isDeleted 1.
        assertEquals(listOf("h1|1|1"), dbB.rows("SELECT id, isDeleted, isSynced FROM Hutang"))
    }

    @Test
    fun stockOpnameUploadsAndDownloads() = sync {
        // The count is saved with selisih 2.0 as given, the gap between sebelum 5.0 and sekarang
        // 7.0.
        a.stockOpnameRepository.saveTransaction(
            StockOpnameModel("o1", "SO-1", "2025-02-05", "BRG1", "Teh", sebelum = 5.0, sekarang = 7.0, selisih = 2.0, lokasi = "TOKO"),
        )
        // Stock counts are not pushed during the save and stay at 0 until uploadUnsynced.
        assertEquals(listOf("o1|0"), dbA.rows("SELECT id, isSynced FROM StockOpname"))
        a.stockOpnameRepository.uploadUnsynced()
        assertEquals(listOf("o1|1"), dbA.rows("SELECT id, isSynced FROM StockOpname"))
        assertEquals(mapOf("o1" to "2.0"), served("StockOpname", "selisih"))
        // After the upload, net lists the count straight from the server.
        assertEquals(listOf("o1"), net.stockOpnameRepository.getAllFlow().first().map { it.id })

        b.stockOpnameRepository.downloadDelta()
        assertEquals(listOf("o1|SO-1|2.0|1"), dbB.rows("SELECT id, noTrx, selisih, isSynced FROM StockOpname"))
    }

    @Test
    fun stockUseSavesAtOnceAndUploadsUnsynced() = sync {
        // Stock use and its line are pushed during the save and served under StockUseHead and
        // StockUseDetail.
        a.stockUseRepository.saveTransaction(
            StockUseHeadModel("u1", "SU-1", "2025-02-06", total = 6_000.0),
            listOf(StockUseModel("ud1", "SU-1", 0, kodeBarang = "BRG1", hpp = 3_000.0, qty = 2.0, subTotal = 6_000.0)),
        )
        assertEquals(listOf("u1|1"), dbA.rows("SELECT id, isSynced FROM StockUseHead"))
        assertEquals(mapOf("u1" to "SU-1"), served("StockUseHead", "noTrx"))
        assertEquals(mapOf("ud1" to "2.0"), served("StockUseDetail", "qty"))
        assertEquals(listOf("SU-1"), net.stockUseRepository.getHeadFlow().first().map { it.noTrx })
        assertEquals(listOf("ud1"), net.stockUseRepository.getDetails("SU-1").map { it.id })

        // Deleting while the server fails leaves isDeleted 1 with isSynced 0, and the next
        // uploadUnsynced sends it.
        server.failing = true
        a.stockUseRepository.deleteTransaction("u1")
        assertEquals(listOf("u1|1|0"), dbA.rows("SELECT id, isDeleted, isSynced FROM StockUseHead"))
        server.failing = false
        a.stockUseRepository.uploadUnsynced()
        assertEquals(listOf("u1|1"), dbA.rows("SELECT id, isSynced FROM StockUseHead"))
        // The server holds the delete as true.
        assertEquals(mapOf("u1" to "true"), served("StockUseHead", "isDeleted"))
        // net stops listing the deleted stock use.
        assertEquals(emptyList(), net.stockUseRepository.getHeadFlow().first())
    }

    @Test
    fun transferStockSavesAtOnceAndDownloads() = sync {
        // The transfer from GUDANG to TOKO and its line are pushed during the save.
        a.transferStockRepository.saveTransaction(
            TransferStockHeadModel("t1", "TS-1", "2025-02-07", "GUDANG", "TOKO", totalItem = 4.0),
            listOf(TransferStockDetailModel("td1", "TS-1", 0, kodeBarang = "BRG1", qty = 4.0, lokasiAsal = "GUDANG", lokasiTujuan = "TOKO")),
        )
        assertEquals(listOf("t1|1"), dbA.rows("SELECT id, isSynced FROM TransferStockHead"))
        assertEquals(mapOf("t1" to "TS-1"), served("TransferStock", "noTrx"))
        assertEquals(mapOf("td1" to "4.0"), served("TransferStockDetail", "qty"))
        // The transfer's lines are read from the server by noTrx.
        assertEquals(listOf("td1"), net.transferStockRepository.getDetails("TS-1").map { it.id })

        b.transferStockRepository.downloadDelta()
        assertEquals(listOf("t1|TS-1|GUDANG|1"), dbB.rows("SELECT id, noTrx, lokasiAsal, isSynced FROM TransferStockHead"))
        // Deleting pushes at once: the server holds 1, B downloads the deleted row, and net lists
        // no heads.
        a.transferStockRepository.deleteTransaction("t1")
        assertEquals(mapOf("t1" to "1"), served("TransferStock", "isDeleted"))
        b.transferStockRepository.downloadDelta()
        assertEquals(listOf("t1|1|1"), dbB.rows("SELECT id, isDeleted, isSynced FROM TransferStockHead"))
        assertEquals(emptyList(), net.transferStockRepository.getHeadFlow().first())
    }
}
