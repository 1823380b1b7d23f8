package snr.keikopos.shared.repository

import kotlinx.coroutines.runBlocking
import snr.keikopos.db.KeikoDatabase
import snr.keikopos.db.dao.AkunCategoryDao
import snr.keikopos.db.dao.AkunDao
import snr.keikopos.db.dao.AkunGroupDao
import snr.keikopos.db.dao.AkunHeaderDao
import snr.keikopos.db.dao.JurnalDetailDao
import snr.keikopos.db.dao.JurnalHeadDao
import snr.keikopos.db.entities.AkunCategoryEntity
import snr.keikopos.db.entities.AkunEntity
import snr.keikopos.db.entities.AkunGroupEntity
import snr.keikopos.db.entities.AkunHeaderEntity

/**
 * Builds balance sheet and income statement data from local accounts and journals.
 */
class LocalLaporanAkuntansiRepository(
    private val db: KeikoDatabase,
    private val saldoAkunRepo: SaldoAkunRepository
) : LaporanAkuntansiRepository {

    private val akunDao = db.akunDao()
    private val akunHeaderDao = db.akunHeaderDao()
    private val akunGroupDao = db.akunGroupDao()
    private val akunCategoryDao = db.akunCategoryDao()
    private val jurnalHeadDao = db.jurnalHeadDao()
    private val jurnalDetailDao = db.jurnalDetailDao()

    /**
     * Loaded once on first use with runBlocking, so the first report blocks its thread, and
     * header, group or category changes made later are not seen by this instance.
     */
    private val headers by lazy { runBlocking { akunHeaderDao.selectAll() } }
    private val groups by lazy { runBlocking { akunGroupDao.selectAll() } }
    private val categories by lazy { runBlocking { akunCategoryDao.selectAll() } }
    private val headerMap by lazy { headers.associateBy { it.id } }
    private val groupMap by lazy { groups.associateBy { it.id } }
    private val categoryMap by lazy { categories.associateBy { it.id } }

    override suspend fun getNeraca(tanggal: Long): List<NeracaItem> {
        return buildNeraca(tanggal, compareTanggal = null)
    }

    override suspend fun getNeracaWithCompare(tanggal: Long, compareTanggal: Long): List<NeracaItem> {
        return buildNeraca(tanggal, compareTanggal = compareTanggal)
    }

    private suspend fun buildNeraca(tanggal: Long, compareTanggal: Long?): List<NeracaItem> {
        // Hanya akun Balance Sheet
        val bsAccounts = akunDao.selectBalanceSheet()

        val items = mutableListOf<NeracaItem>()

        for (akun in bsAccounts) {
            val saldo = calculateSaldoAkun(akun, tanggal)
            // When there is no compare date, the previous balance is 0.0, so later checks on
            // saldoPrev stay neutral.
            val saldoPrev = if (compareTanggal != null)
                calculateSaldoAkun(akun, compareTanggal) else 0.0

            // Accounts with a zero balance in every shown period are left out. Without a compare
            // date, only the current balance decides.
            if (saldo == 0.0 && (compareTanggal == null || saldoPrev == 0.0)) continue

            val header = headerMap[akun.headerId]
            val group = header?.let { groupMap[it.groupId] }
            val category = group?.let { categoryMap[it.categoryId] }

            // isDebet is true only for an exact "Debet" value. A missing header, group or category
            // gives an empty name, not a skipped row.
            items.add(
                NeracaItem(
                    kodeAkun = akun.kodeAkun,
                    namaAkun = akun.nama,
                    namaHeader = header?.nama ?: "",
                    namaGroup = group?.nama ?: "",
                    namaCategory = category?.nama ?: "",
                    saldo = saldo,
                    isDebet = akun.normalPost == "Debet",
                    saldoPeriodeSebelumnya = saldoPrev
                )
            )
        }

        // Laba berjalan ditampilkan sebagai baris tambahan di kelompok modal (PASSIVA)
        val labaBerjalan = getLabaBerjalan(tanggal)
        val labaBerjalanPrev = compareTanggal?.let { getLabaBerjalan(it) } ?: 0.0
        // The extra row appears whenever either period has a non-zero current profit.
        if (labaBerjalan != 0.0 || labaBerjalanPrev != 0.0) {
            // Laba berjalan joins the first PASSIVA row whose group name contains "Modal" in any
            // case. If there is none, it falls back to "MODAL" for both group and header.
            val modalItem = items.find { it.namaCategory == "PASSIVA" && it.namaGroup.contains("Modal", true) }
            val modalGroup = modalItem?.namaGroup ?: "MODAL"
            val modalHeader = modalItem?.namaHeader ?: "MODAL"
            items.add(
                NeracaItem(
                    kodeAkun = "~~~LABA_BERJALAN~~~",
                    namaAkun = "Laba Berjalan",
                    namaHeader = modalHeader,
                    namaGroup = modalGroup,
                    namaCategory = "PASSIVA",
                    saldo = labaBerjalan,
                    isDebet = false,
                    saldoPeriodeSebelumnya = labaBerjalanPrev
                )
            )
        }

        // The sort is a plain string compare. '~' sorts after letters and digits, so the laba
        // berjalan row comes after any code that starts with one.
        return items.sortedBy { it.kodeAkun }
    }

    override suspend fun getLabaRugi(from: Long, to: Long): LabaRugiData =
        buildLabaRugi(from, to, compareFrom = null, compareTo = null)

    override suspend fun getLabaRugiWithCompare(from: Long, to: Long, compareFrom: Long, compareTo: Long): LabaRugiData =
        buildLabaRugi(from, to, compareFrom, compareTo)

}
