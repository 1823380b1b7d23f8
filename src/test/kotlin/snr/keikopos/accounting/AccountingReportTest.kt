/*
 * Builds the sample ledger from the class comment in a fresh in-memory database and checks each
 * accounting report against hand-worked figures. ledger() seeds the chart of accounts, sets the
 * opening balances, then posts every journal through the repository switcher's journal repository.
 * It then runs the test body with the report and balance repositories as receiver. The database
 * and HTTP client are closed in a finally block, so an assertion that fails inside the body still
 * frees them. Moments are passed as epoch milliseconds built by ms() and endOf(), while journals
 * store local date-time strings.
 */
package snr.keikopos.accounting

import androidx.room.Room
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.serialization.json.Json
import org.junit.jupiter.api.Test
import snr.keikopos.db.KeikoDatabase
import snr.keikopos.db.entities.JurnalDetailEntity
import snr.keikopos.db.entities.JurnalHeadEntity
import snr.keikopos.db.seeder.CoASeeder
import snr.keikopos.shared.repository.ArusKasItem
import snr.keikopos.shared.repository.BukuBesarItem
import snr.keikopos.shared.repository.LaporanAkuntansiRepository
import snr.keikopos.shared.repository.Perbandingan
import snr.keikopos.shared.repository.PerubahanModalItemData
import snr.keikopos.shared.repository.RepositorySwitcher
import snr.keikopos.shared.repository.SaldoAkunRepository

/**
 * The reports on a small ledger of 2024 over the seeded chart of accounts, all figures worked out by hand.
 *
 * Opening balances (saldoAwal): Kas 1,000,000 and Modal Awal 1,000,000. Journals (all through Kas but the HPP, whose stock JU-2 bought with cash):
 *  JU-1 2024-01-10 09:00:00  capital deposit     Kas D 5,000,000 / Modal Awal C
 *  JU-2 2024-02-05 10:00:00  stock bought        Persediaan Barang D 2,000,000 / Kas C
 *  JU-3 2024-03-01 08:15:30  sales               Kas D 3,000,000 / Penjualan Barang C
 *  JU-4 2024-03-01 08:15:30  HPP of those sales  Harga Pokok Penjualan D 1,800,000 / Persediaan Barang C
 *  JU-5 2024-03-10 12:00:00  deleted sales       Kas D 999 / Penjualan Barang C (head isDeleted = 1: never counted)
 *  JU-6 2024-03-15 13:00:00  electricity         BY. Listrik D 400,000 / Kas C
 *  JU-7 2024-03-20 10:00:00  fixed asset         Inventaris D 1,500,000 / Kas C
 *  JU-8 2024-03-25 16:00:00  owner's drawing     Prive D 300,000 / Kas C
 *  JU-9 2024-04-02 09:00:00  sales               Kas D 700,000 / Penjualan Barang C
 * Kas runs 1,000,000 -> 6,000,000 (Jan) -> 4,000,000 (Feb) -> 4,800,000 (Mar) -> 5,500,000 (Apr).
 * March profit: 3,000,000 - 1,800,000 - 400,000 = 800,000; April 700,000. Modal Tambahan never moves.
 */
class AccountingReportTest {
    /**
     * The zone is the machine's default, so a millisecond from ms() names the same wall-clock
     * moment as the "2024-03-01T08:15:30" strings the journals store, whatever zone the tests run
     * in.
     */
    private val zone = TimeZone.currentSystemDefault()
    private fun ms(m: Int, d: Int, h: Int = 0, mi: Int = 0, s: Int = 0, nano: Int = 0, y: Int = 2024) =
        LocalDateTime(y, m, d, h, mi, s, nano).toInstant(zone).toEpochMilliseconds()
    /**
     * The last millisecond of a day (999,000,000 ns = 999 ms), used as an inclusive end. endOf(2,
     * 29) is valid because 2024 is a leap year.
     */
    private fun endOf(m: Int, d: Int) = ms(m, d, 23, 59, 59, 999_000_000)

    /**
     * Used as the receiver of each test body, so tests call laporan and saldo directly.
     */
    private class Ledger(val laporan: LaporanAkuntansiRepository, val saldo: SaldoAkunRepository)

    /** With [ppob], no opening balances and only the PPOB ledger of [ppobCostIsHpp] instead. */
    private fun ledger(ppob: Boolean = false, block: suspend Ledger.() -> Unit) = runBlocking {
        // A new database per ledger() call keeps tests from seeing each other's journals.
        val db = Room.inMemoryDatabaseBuilder(KeikoDatabase::class.java).build()
        // Only needed to build RepositorySwitcher; the reports under test read the local database.
        val http = HttpClient(CIO) { install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) } }
        try {
            CoASeeder.seed(db)
            // Only the main ledger gets the 1,000,000 opening balances on Kas and Modal. The `!!`
            // makes the test fail at once if the seeder did not create either account.
            if (!ppob) for (kode in listOf(KAS, MODAL)) db.akunDao().upsert(db.akunDao().selectByKodeAkun(kode)!!.copy(aktnm_saldo_awal = 1_000_000.0))
            val switcher = RepositorySwitcher(db, http, "http://127.0.0.1:1")
            val jurnal = switcher.jurnalRepository
            // The counter gives ids J1, J2, … and numbers JU-1, JU-2, … in call order, so the JU
            // numbers in the class comment depend on the order of the post calls below.
            var n = 0
            // Each call writes one balanced journal: a head plus a debit line at index 0 and a
            // credit line at index 1, both for the same nominal. The deleted flag is set on the
            // head only.
            suspend fun post(tanggal: String, ket: String, debet: String, kredit: String, nominal: Double, deleted: Int = 0) {
                val id = "J${++n}"
                jurnal.saveHeadAndDetails(
                    JurnalHeadEntity(id, "JU-$n", tanggal, nominal = nominal, keterangan = ket, isDeleted = deleted),
                    listOf(
                        JurnalDetailEntity("$id-1", id, 0, debet, debet = nominal, keterangan = ket),
                        JurnalDetailEntity("$id-2", id, 1, kredit, kredit = nominal, keterangan = ket)
                    )
                )
            }
            // The PPOB ledger returns early and skips both the main journals and the opening
            // balances. Its balance sheet comes to Kas 602,000 plus Persediaan PPOB 400,000 =
            // 1,002,000 on one side, and Modal 1,000,000 plus profit 2,000 on the other.
            if (ppob) {
                post("2024-05-01T09:00:00", "Setoran modal", KAS, MODAL, 1_000_000.0)
                post("2024-05-02T09:00:00", "Deposit PPOB", PERSEDIAAN_PPOB, KAS, 500_000.0)
                post("2024-05-03T09:00:00", "Penjualan pulsa", KAS, PENJUALAN_JASA, 102_000.0)
                post("2024-05-03T09:00:00", "HPP pulsa", HPP_JASA, PERSEDIAAN_PPOB, 100_000.0)
                return@runBlocking Ledger(switcher.laporanAkuntansiRepository, SaldoAkunRepository(db)).block()
            }
            post("2024-01-10T09:00:00", "Setoran modal", KAS, MODAL, 5_000_000.0)
            post("2024-02-05T10:00:00", "Beli persediaan", PERSEDIAAN, KAS, 2_000_000.0)
            // JU-3 and JU-4 share the moment 08:15:30, the boundary that saldoSampaiTanggal
            // probes.
            post("2024-03-01T08:15:30", "Penjualan", KAS, PENJUALAN, 3_000_000.0)
            post("2024-03-01T08:15:30", "HPP penjualan", HPP, PERSEDIAAN, 1_800_000.0)
            post("2024-03-10T12:00:00", "Penjualan batal", KAS, PENJUALAN, 999.0, deleted = 1)
            post("2024-03-15T13:00:00", "Bayar listrik", LISTRIK, KAS, 400_000.0)
            post("2024-03-20T10:00:00", "Beli inventaris", INVENTARIS, KAS, 1_500_000.0)
            post("2024-03-25T16:00:00", "Prive", PRIVE, KAS, 300_000.0)
            post("2024-04-02T09:00:00", "Penjualan", KAS, PENJUALAN, 700_000.0)
            Ledger(switcher.laporanAkuntansiRepository, SaldoAkunRepository(db)).block()
        } finally {
            http.close(); db.close()
        }
    }

    @Test
    fun saldoSampaiTanggal() = ledger {
        assertEquals(1_000_000.0, saldo.getSaldoSampaiTanggal(MODAL, endOf(1, 9)))      // saldoAwal only
        assertEquals(4_000_000.0, saldo.getSaldoSampaiTanggal(KAS, endOf(2, 29)))
        // One millisecond before JU-3, Kas is still 1,000,000 + 5,000,000 − 2,000,000 = 4,000,000.
        // JU-4 on the same moment does not touch Kas.
        assertEquals(4_000_000.0, saldo.getSaldoSampaiTanggal(KAS, ms(3, 1, 8, 15, 29, 999_000_000)))
        assertEquals(7_000_000.0, saldo.getSaldoSampaiTanggal(KAS, ms(3, 1, 8, 15, 30)))  // up to and including
        assertEquals(400_000.0, saldo.getSaldoSampaiTanggal(LISTRIK, ms(3, 15, 13, 0)))   // a whole-minute moment
        assertEquals(3_000_000.0, saldo.getSaldoSampaiTanggal(PENJUALAN, endOf(3, 31))) // credit-normal, JX left out
        // Prive is debited 300,000 and comes out negative, because its normal side is Kredit (see
        // neracaMutasi).
        assertEquals(-300_000.0, saldo.getSaldoSampaiTanggal(PRIVE, endOf(3, 31)))
        // An account that is not in the chart gives 0.0, not an error.
        assertEquals(0.0, saldo.getSaldoSampaiTanggal(UNKNOWN, endOf(3, 31)))
        assertEquals(4_000_000.0, laporan.getSaldoAwal(KAS, endOf(2, 29)))
    }

    @Test
    fun neracaWithLabaBerjalan() = ledger {
        // Asset rows come first and the synthetic profit row comes last.
        val rows = listOf(KAS, PERSEDIAAN, INVENTARIS, MODAL, PRIVE, LABA_BERJALAN)
        val neraca = laporan.getNeraca(endOf(3, 31))
        assertEquals(rows, neraca.map { it.kodeAkun })   // zero balances (Modal Tambahan) left out
        // Persediaan 2,000,000 − 1,800,000 = 200,000. Modal 1,000,000 + 5,000,000 = 6,000,000.
        // Aktiva 4,800,000 + 200,000 + 1,500,000 = 6,500,000, matching 6,000,000 − 300,000 +
        // 800,000 on the PASSIVA side.
        assertEquals(listOf(4_800_000.0, 200_000.0, 1_500_000.0, 6_000_000.0, -300_000.0, 800_000.0), neraca.map { it.saldo })
        // Without a comparison date, the previous-period column is zero on every row.
        assertEquals(List(6) { 0.0 }, neraca.map { it.saldoPeriodeSebelumnya })
        val aktiva = neraca.filter { it.namaCategory == "AKTIVA" }.sumOf { it.saldo }
        assertEquals(6_500_000.0, aktiva)
        assertEquals(aktiva, neraca.filter { it.namaCategory == "PASSIVA" }.sumOf { it.saldo })
        val laba = neraca.last()
        assertEquals(listOf("Laba Berjalan", "MODAL", "MODAL/EQUITY"), listOf(laba.namaAkun, laba.namaHeader, laba.namaGroup))
        assertEquals(listOf("KAS", "AKTIVA LANCAR", "AKTIVA"), neraca[0].let { listOf(it.namaHeader, it.namaGroup, it.namaCategory) })

        // The rows follow the current date. At the end of February, Inventaris, Prive and profit
        // were still 0, Kas was 4,000,000 and Persediaan was the full 2,000,000 before JU-4.
        val cmp = laporan.getNeracaWithCompare(endOf(3, 31), endOf(2, 29))
        assertEquals(rows, cmp.map { it.kodeAkun })
        assertEquals(listOf(4_000_000.0, 2_000_000.0, 0.0, 6_000_000.0, 0.0, 0.0), cmp.map { it.saldoPeriodeSebelumnya })
    }

    @Test
    fun labaRugiWithAndWithoutCompare() = ledger {
        // March: 3,000,000 − 1,800,000 = 1,200,000 gross, minus 400,000 electricity = 800,000. The
        // deleted 999 of JU-5 is left out.
        val lr = laporan.getLabaRugi(ms(3, 1), endOf(3, 31))
        assertEquals(listOf(3_000_000.0, 1_800_000.0, 1_200_000.0, 400_000.0, 800_000.0),
            listOf(lr.pendapatan, lr.hpp, lr.labaKotor, lr.biaya, lr.labaBersih).map { it.berjalan })
        assertEquals(listOf(PENJUALAN), lr.pendapatanItems.map { it.kodeAkun })
        assertEquals(listOf(HPP), lr.hppItems.map { it.kodeAkun })
        assertEquals(listOf(LISTRIK to 400_000.0), lr.biayaItems.map { it.kodeAkun to it.nominal })

        // Each Perbandingan holds current, previous, difference and difference as a percent of
        // previous. Sales: 3,000,000 vs 700,000, a difference of 2,300,000, about 328.6%. April
        // has no costs, so its net profit is the full 700,000.
        val cmp = laporan.getLabaRugiWithCompare(ms(3, 1), endOf(3, 31), ms(4, 1), endOf(4, 30))
        assertEquals(Perbandingan(3_000_000.0, 700_000.0, 2_300_000.0, 2_300_000.0 / 700_000.0 * 100), cmp.pendapatan)
        assertEquals(Perbandingan(800_000.0, 700_000.0, 100_000.0, 100_000.0 / 700_000.0 * 100), cmp.labaBersih)
        assertEquals(listOf(3_000_000.0 to 700_000.0), cmp.pendapatanItems.map { it.nominal to it.nominalPeriodeSebelumnya })
        // A cost line with no April movement is still listed, with 0.0 for the previous period.
        assertEquals(listOf(LISTRIK to 0.0), cmp.biayaItems.map { it.kodeAkun to it.nominalPeriodeSebelumnya })
    }

    @Test
    fun bukuBesar() = ledger {
        // The opening balance is Kas at the end of February. Each line's running balance adds
        // debit and subtracts credit: 4,000,000 + 3,000,000 = 7,000,000, then 6,600,000, 5,100,000
        // and 4,800,000.
        val kas = laporan.getBukuBesar(KAS, ms(3, 1), endOf(3, 31))
        assertEquals("Kas" to 4_000_000.0, kas.namaAkun to kas.saldoAwal)
        assertEquals(listOf(
            BukuBesarItem("2024-03-01T08:15:30", "JU-3", "Penjualan", 3_000_000.0, 0.0, 7_000_000.0),
            BukuBesarItem("2024-03-15T13:00:00", "JU-6", "Bayar listrik", 0.0, 400_000.0, 6_600_000.0),
            BukuBesarItem("2024-03-20T10:00:00", "JU-7", "Beli inventaris", 0.0, 1_500_000.0, 5_100_000.0),
            BukuBesarItem("2024-03-25T16:00:00", "JU-8", "Prive", 0.0, 300_000.0, 4_800_000.0)
        ), kas.items)
        val modal = laporan.getBukuBesar(MODAL, ms(3, 1), endOf(3, 31))   // no movement in March
        assertEquals(6_000_000.0, modal.saldoAwal)
        assertEquals(emptyList(), modal.items)
        // An unknown account gives an empty name, zero and no lines, not an exception.
        val unknown = laporan.getBukuBesar(UNKNOWN, ms(3, 1), endOf(3, 31))
        assertEquals(listOf(UNKNOWN, "", 0.0, emptyList<BukuBesarItem>()), listOf(unknown.kodeAkun, unknown.namaAkun, unknown.saldoAwal, unknown.items))
    }

    @Test
    fun neracaMutasi() = ledger {
        val rows = laporan.getNeracaMutasi(ms(3, 1), endOf(3, 31)).associateBy { it.kodeAkun }
        fun row(kode: String) = rows.getValue(kode).let { listOf(it.saldoAwal, it.totalMutasiDebet, it.totalMutasiKredit, it.saldoAkhir) }
        // Kas credits in March: 400,000 + 1,500,000 + 300,000 = 2,200,000, so the ending balance
        // is 4,000,000 + 3,000,000 − 2,200,000 = 4,800,000.
        assertEquals(listOf(4_000_000.0, 3_000_000.0, 2_200_000.0, 4_800_000.0), row(KAS))
        assertEquals(listOf(2_000_000.0, 0.0, 1_800_000.0, 200_000.0), row(PERSEDIAAN))
        assertEquals(listOf(6_000_000.0, 0.0, 0.0, 6_000_000.0), row(MODAL))
        assertEquals(listOf(0.0, 300_000.0, 0.0, -300_000.0), row(PRIVE))
        // Each ending balance follows the account's own normal side. A credit of 3,000,000 to
        // Penjualan gives +3,000,000, and a debit to HPP gives +1,800,000.
        assertEquals(listOf(0.0, 0.0, 3_000_000.0, 3_000_000.0), row(PENJUALAN))
        assertEquals(listOf(0.0, 1_800_000.0, 0.0, 1_800_000.0), row(HPP))
        assertEquals(listOf(0.0, 0.0, 0.0, 0.0), row(MODAL_TAMBAHAN))
        // March debits and credits both total JU-3, JU-4, JU-6, JU-7 and JU-8: 3,000,000 +
        // 1,800,000 + 400,000 + 1,500,000 + 300,000 = 7,000,000.
        assertEquals(7_000_000.0, rows.values.sumOf { it.totalMutasiDebet })
        assertEquals(7_000_000.0, rows.values.sumOf { it.totalMutasiKredit })
        assertEquals(listOf("PASSIVA", "MODAL/EQUITY", "MODAL", "Kredit"), rows.getValue(PRIVE).let { listOf(it.kategori, it.group, it.header, it.normalPost) })
    }

    @Test
    fun labaBerjalanAndPerubahanModal() = ledger {
        // Profit is cumulative up to the date: 0 before March, 800,000 after March, and 800,000 +
        // 700,000 after April.
        assertEquals(0.0, laporan.getLabaBerjalan(endOf(2, 29)))
        assertEquals(800_000.0, laporan.getLabaBerjalan(endOf(3, 31)))
        assertEquals(1_500_000.0, laporan.getLabaBerjalan(endOf(4, 30)))

        // The equity statement starts from the opening balance only. JU-1 appears as a deposit,
        // and the period's profit and Prive appear as separate items.
        val pm = laporan.getPerubahanModal(ms(1, 1), endOf(3, 31))
        assertEquals(1_000_000.0, pm.modalAwal)
        assertEquals(listOf(PerubahanModalItemData("Setoran Modal", 5_000_000.0), PerubahanModalItemData("Laba Berjalan", 800_000.0)), pm.tambahanModal)
        assertEquals(listOf(PerubahanModalItemData("Prive Pemilik", 300_000.0)), pm.pengurangModal)
        assertEquals(6_500_000.0, pm.modalAkhir)   // = 1,000,000 + 5,000,000 + 800,000 - 300,000, the balance sheet's PASSIVA
    }

    @Test
    fun arusKas() = ledger {
        // Supplier payments combine the 2,000,000 stock purchase and the 400,000 electricity bill.
        // Net change: 600,000 − 1,500,000 + 4,700,000 = 3,800,000, and 1,000,000 + 3,800,000 =
        // 4,800,000 ends the period.
        val q1 = laporan.getArusKas(ms(1, 1), endOf(3, 31))
        assertEquals(listOf(ArusKasItem("Penerimaan Kas dari Pelanggan", 3_000_000.0), ArusKasItem("Pembayaran ke Pemasok", -2_400_000.0)), q1.operasi)
        assertEquals(listOf(ArusKasItem("Pembelian Aset Tetap", -1_500_000.0)), q1.investasi)
        assertEquals(listOf(ArusKasItem("Setoran Modal", 5_000_000.0), ArusKasItem("Prive", -300_000.0)), q1.pendanaan)
        assertEquals(listOf(600_000.0, -1_500_000.0, 4_700_000.0, 3_800_000.0, 1_000_000.0, 4_800_000.0),
            listOf(q1.totalOperasi, q1.totalInvestasi, q1.totalPendanaan, q1.kenaikanBersih, q1.kasAwal, q1.kasAkhir))

        // The April opening cash equals the Q1 closing cash, 4,800,000, and the single receipt
        // raises it to 5,500,000.
        val april = laporan.getArusKas(ms(4, 1), endOf(4, 30))
        assertEquals(listOf(ArusKasItem("Penerimaan Kas dari Pelanggan", 700_000.0)), april.operasi)
        assertEquals(listOf(700_000.0, 4_800_000.0, 5_500_000.0), listOf(april.kenaikanBersih, april.kasAwal, april.kasAkhir))
    }

    @Test
    fun labaRugiMultiBulan() = ledger {
        val mb = laporan.getLabaRugiMultiBulan(2024)
        assertEquals((1..12).toList(), mb.bulanAktif)   // a past year: no month of it is still to come
        // A year wholly in the future has no active months.
        assertEquals(emptyList(), laporan.getLabaRugiMultiBulan(2999).bulanAktif)
        val penjualan = mb.pendapatanItems.single { it.nama == "Penjualan Barang" }
        assertEquals(3_700_000.0, penjualan.total)
        // perBulan has a key for each of the 12 months, with 0.0 where a month has no movement.
        assertEquals((1..12).associateWith { mapOf(3 to 3_000_000.0, 4 to 700_000.0)[it] ?: 0.0 }, penjualan.perBulan)
        // In the multi-month report, HPP is listed among the costs rather than in a group of its
        // own.
        assertEquals(1_800_000.0, mb.biayaItems.single { it.nama == "Harga Pokok Penjualan" }.perBulan[3])
        assertEquals(400_000.0, mb.biayaItems.single { it.nama == "BY. Listrik" }.total)
        // labaYtd is the sum of the monthly profits, 800,000 + 700,000, and equals getLabaBerjalan
        // at the end of April.
        assertEquals((1..12).associateWith { mapOf(3 to 800_000.0, 4 to 700_000.0)[it] ?: 0.0 }, mb.labaPerBulan)
        assertEquals(1_500_000.0, mb.labaYtd)
    }

    @Test
    fun ppobCostIsHpp() = ledger(ppob = true) {
        // HPP Jasa/PPOB is seeded "Kredit", yet a cost debited to it is HPP, not negative HPP
        val lr = laporan.getLabaRugi(ms(5, 1), endOf(5, 31))
        // 102,000 − 100,000 = 2,000.
        assertEquals(listOf(102_000.0, 100_000.0, 2_000.0), listOf(lr.pendapatan, lr.hpp, lr.labaBersih).map { it.berjalan })
        assertEquals(2_000.0, laporan.getLabaBerjalan(endOf(5, 31)))
        val neraca = laporan.getNeraca(endOf(5, 31))
        val aktiva = neraca.filter { it.namaCategory == "AKTIVA" }.sumOf { it.saldo }
        assertEquals(1_002_000.0, aktiva)
        assertEquals(aktiva, neraca.filter { it.namaCategory == "PASSIVA" }.sumOf { it.saldo })
    }

    /**
     * Account codes of the seeded chart used by the ledgers. UNKNOWN is not seeded. LABA_BERJALAN
     * is the kodeAkun the balance sheet gives its profit row.
     */
    private companion object {
        const val KAS = "1111011001"
        const val PERSEDIAAN = "1111031001"
        const val INVENTARIS = "1121011003"
        const val MODAL = "2231011001"
        const val MODAL_TAMBAHAN = "2231011002"
        const val PRIVE = "2231011003"
        const val PENJUALAN = "4411011001"
        const val PERSEDIAAN_PPOB = "1111031004"
        const val PENJUALAN_JASA = "4411011002"
        const val HPP_JASA = "4411031002"
        const val HPP = "5511011001"
        const val LISTRIK = "5521061002"
        const val UNKNOWN = "9999999999"
        const val LABA_BERJALAN = "~~~LABA_BERJALAN~~~"
    }
}
