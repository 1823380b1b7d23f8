/*
 * Builds accounting reports from accounts and journal rows: a balance sheet, an income statement
 * with an optional comparison period, a general ledger, a trial balance with movements, cash flow,
 * changes in equity and a monthly income statement. Balances up to a moment mostly come from
 * SaldoAkunRepository. Movements in a period are found by scanning all journal details, keeping
 * one account's non-deleted lines and then their non-deleted heads whose tanggal text falls in
 * range. Millisecond bounds are turned into local date-time text in the system time zone, cut to
 * seconds, so ranges are compared as strings. Cached header, group and category maps, the category
 * names "PENDAPATAN", "BIAYA" and "PASSIVA", and isHpp decide where each account is counted.
 */
package snr.keikopos.shared.repository

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.round
import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlin.time.Instant
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.format
import kotlinx.datetime.number
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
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
import snr.keikopos.db.entities.JurnalDetailEntity
import snr.keikopos.db.entities.JurnalHeadEntity

/**
 * The ExperimentalTime opt-in covers the kotlin.time Instant and Clock used below. Most balances
 * up to a moment come from saldoAkunRepo, while getLabaBerjalan sums journal rows itself through
 * the DAOs taken from db.
 */
@OptIn(ExperimentalTime::class)
class LocalLaporanAkuntansiRepository(
    private val db: KeikoDatabase,
    private val saldoAkunRepo: SaldoAkunRepository
) : LaporanAkuntansiRepository {

    /**
     * The DAO handles are fetched once, when the repository is built, and every report reuses
     * them.
     */
    private val akunDao = db.akunDao()
    private val akunHeaderDao = db.akunHeaderDao()
    private val akunGroupDao = db.akunGroupDao()
    private val akunCategoryDao = db.akunCategoryDao()
    private val jurnalHeadDao = db.jurnalHeadDao()
    private val jurnalDetailDao = db.jurnalDetailDao()

    /**
     * These lists are loaded on first access and then kept for the repository's lifetime, so
     * header, group or category rows added later are not seen. The first access blocks its thread
     * in runBlocking until the query returns.
     */
    private val headers by lazy { runBlocking { akunHeaderDao.selectAll() } }
    private val groups by lazy { runBlocking { akunGroupDao.selectAll() } }
    private val categories by lazy { runBlocking { akunCategoryDao.selectAll() } }
    /**
     * These id-keyed lookups resolve the chain account.headerId → header.groupId →
     * group.categoryId. A missing id at any step leaves the later steps null and their names
     * blank.
     */
    private val headerMap by lazy { headers.associateBy { it.id } }
    private val groupMap by lazy { groups.associateBy { it.id } }
    private val categoryMap by lazy { categories.associateBy { it.id } }
    // The reports read these through get...(); JvmName keeps them apart from the properties' getters.
    @JvmName("headersList") private fun getHeaders() = headers
    @JvmName("groupsList") private fun getGroups() = groups
    @JvmName("categoriesList") private fun getCategories() = categories
    @JvmName("headerMapOf") private fun getHeaderMap() = headerMap
    @JvmName("groupMapOf") private fun getGroupMap() = groupMap
    @JvmName("categoryMapOf") private fun getCategoryMap() = categoryMap

    override suspend fun getNeraca(tanggal: Long): List<NeracaItem> {
        return buildNeraca(tanggal, compareTanggal = null)
    }

    override suspend fun getNeracaWithCompare(tanggal: Long, compareTanggal: Long): List<NeracaItem> {
        return buildNeraca(tanggal, compareTanggal = compareTanggal)
    }

    /**
     * Rows come only from the accounts the DAO selects as balance-sheet accounts, plus one laba
     * berjalan row. Without a comparison date saldoPrev is 0.0, so a row is kept only when its
     * current balance is non-zero. With a comparison date, a row that is 0.0 now but had a prior
     * balance is kept.
     */
    private suspend fun buildNeraca(tanggal: Long, compareTanggal: Long?): List<NeracaItem> {
        // Hanya akun Balance Sheet
        val bsAccounts = akunDao.selectBalanceSheet()

        val items = mutableListOf<NeracaItem>()

        for (akun in bsAccounts) {
            val saldo = calculateSaldoAkun(akun, tanggal)
            val saldoPrev = if (compareTanggal != null)
                calculateSaldoAkun(akun, compareTanggal) else 0.0

            if (saldo == 0.0 && (compareTanggal == null || saldoPrev == 0.0)) continue

            val header = headerMap[akun.headerId]
            val group = header?.let { groupMap[it.groupId] }
            val category = group?.let { categoryMap[it.categoryId] }

            // isDebet is true only for the exact text "Debet". Any other normalPost, including
            // "debet", counts as credit-normal here.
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
        // With no comparison date the previous figure is 0.0, so the extra row appears only when
        // the current laba berjalan is non-zero.
        val labaBerjalanPrev = compareTanggal?.let { getLabaBerjalan(it) } ?: 0.0
        if (labaBerjalan != 0.0 || labaBerjalanPrev != 0.0) {
            // This searches only the real account rows added above and takes the first PASSIVA row
            // whose group name contains "Modal" in any case, so the extra row shares that row's
            // group and header. With no such row, both labels fall back to "MODAL".
            val modalItem = items.find { it.namaCategory == "PASSIVA" && it.namaGroup.contains("Modal", true) }
            val modalGroup = modalItem?.namaGroup ?: "MODAL"
            val modalHeader = modalItem?.namaHeader ?: "MODAL"
            // The code starts with '~', which sorts after digits and letters, so after the sort
            // below this row lands after account codes built from those characters.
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

        // The sort is by string, comparing character by character, so "2" sorts after "1999".
        return items.sortedBy { it.kodeAkun }
    }

    override suspend fun getLabaRugi(from: Long, to: Long): LabaRugiData =
        buildLabaRugi(from, to, compareFrom = null, compareTo = null)

    override suspend fun getLabaRugiWithCompare(from: Long, to: Long, compareFrom: Long, compareTo: Long): LabaRugiData =
        buildLabaRugi(from, to, compareFrom, compareTo)

    /**
     * When the code has no account, an empty ledger with a blank name is returned. Example for a
     * Debet account with saldoAwal 100: a line with debet 30 gives 130, then a line with kredit 50
     * gives 80. Any other normalPost moves the balance the other way.
     */
    override suspend fun getBukuBesar(kodeAkun: String, from: Long, to: Long): BukuBesarInfo {
        val akun = akunDao.selectByKodeAkun(kodeAkun) ?: return BukuBesarInfo(kodeAkun, "", 0.0, emptyList())
        // Opening balance is everything booked before the start of the range
        val saldoAwal = saldoAkunRepo.getSaldoSampaiTanggal(kodeAkun, from - 1)
        // Both bounds become local date-time text in the system time zone, cut to
        // yyyy-MM-ddTHH:mm:ss, and are compared as strings against the heads' tanggal. That
        // comparison follows time order only while the stored values use the same fixed-width
        // layout.
        val fromStr = Instant.fromEpochMilliseconds(from).toLocalDateTime(TimeZone.currentSystemDefault()).format(LocalDateTime.Formats.ISO).take(19)
        val toStr = Instant.fromEpochMilliseconds(to).toLocalDateTime(TimeZone.currentSystemDefault()).format(LocalDateTime.Formats.ISO).take(19)
        // Lines are ordered by their head's tanggal string. sortedBy is stable, so lines with the
        // same timestamp keep the order the DAO returned.
        val allDetails = getAllDetailsWithHeadsInRange(kodeAkun, fromStr, toStr).sortedBy { it.second.tanggal }
        
        val items = mutableListOf<BukuBesarItem>()
        // The balance starts from saldoAwal, so each row's last column is the balance after that
        // line.
        var runningBalance = saldoAwal
        
        for ((detail, head) in allDetails) {
            val d = detail.debet; val k = detail.kredit
            val delta = if (akun.normalPost == "Debet") d - k else k - d
            runningBalance += delta
            items.add(BukuBesarItem(head.tanggal, head.noTrx, detail.keterangan, d, k, runningBalance))
        }
        return BukuBesarInfo(akun.kodeAkun, akun.nama, saldoAwal, items)
    }

    /**
     * Only accounts the DAO selects for the income statement are used. If either comparison bound
     * is null, every prev value is 0.0, so only accounts with a non-zero current amount appear.
     */
    private suspend fun buildLabaRugi(from: Long, to: Long, compareFrom: Long?, compareTo: Long?): LabaRugiData {
        val accounts = akunDao.selectIncomeStatement()
        val pendapatanItems = mutableListOf<LabaRugiItem>(); val hppItems = mutableListOf<LabaRugiItem>(); val biayaItems = mutableListOf<LabaRugiItem>()
        var totalPendapatan = 0.0; var totalHpp = 0.0; var totalBiaya = 0.0; var prevPendapatan = 0.0; var prevHpp = 0.0; var prevBiaya = 0.0

        for (akun in accounts) {
            val cur = calculateNominalAkun(akun, from, to)
            val prev = if (compareFrom != null && compareTo != null) calculateNominalAkun(akun, compareFrom, compareTo) else 0.0
            // Accounts without any movement in either period are left out
            if (cur == 0.0 && prev == 0.0) continue
            
            // cat is the category name, or "" when any link in header → group → category is
            // missing.
            val h = getHeaderMap()[akun.headerId]; val g = h?.let { getGroupMap()[it.groupId] }; val cat = g?.let { getCategoryMap()[it.categoryId] }?.nama ?: ""
            val item = LabaRugiItem(akun.kodeAkun, akun.nama, h?.nama ?: "", g?.nama ?: "", cat, cur, prev)
            
            // The HPP test comes before the category test, so an HPP account lands in hppItems
            // whatever its category. A non-HPP account whose category is neither "PENDAPATAN" nor
            // "BIAYA" is dropped from both the items and the totals.
            if (isHpp(akun)) { hppItems.add(item); totalHpp += cur; prevHpp += prev }
            else {
                when (cat) {
                    "PENDAPATAN" -> { pendapatanItems.add(item); totalPendapatan += cur; prevPendapatan += prev }
                    "BIAYA" -> { biayaItems.add(item); totalBiaya += cur; prevBiaya += prev }
                }
            }
        }
        
        // Example: pendapatan 1000, HPP 600 and biaya 250 give labaKotor 400 and labaBersih 150.
        // The previous-period figures follow the same formulas.
        val labaKotor = totalPendapatan - totalHpp; val labaBersih = labaKotor - totalBiaya; val prevLabaKotor = prevPendapatan - prevHpp; val prevLabaBersih = prevLabaKotor - prevBiaya
        return LabaRugiData(
            pendapatan = buildLabaRugiPerbandingan(totalPendapatan, prevPendapatan), hpp = buildLabaRugiPerbandingan(totalHpp, prevHpp), labaKotor = buildLabaRugiPerbandingan(labaKotor, prevLabaKotor),
            biaya = buildLabaRugiPerbandingan(totalBiaya, prevBiaya), labaBersih = buildLabaRugiPerbandingan(labaBersih, prevLabaBersih),
            pendapatanItems = pendapatanItems.sortedBy { it.kodeAkun }, hppItems = hppItems.sortedBy { it.kodeAkun }, biayaItems = biayaItems.sortedBy { it.kodeAkun }
        )
    }

    /**
     * Every account is listed, including those with no balance and no movement. Each row has the
     * opening balance, the raw debit and credit movement in the range, and the closing balance.
     */
    override suspend fun getNeracaMutasi(from: Long, to: Long): List<NeracaMutasiItem> {
        val allAccounts = akunDao.selectAllList()
        val result = mutableListOf<NeracaMutasiItem>()

        // tanggal saldo awal = dari - 1 ms (batas mutlak, eksklusif)
        val tglSaldoAwal = from - 1

        // Example: a Debet account with saldoAwal 500, debet 200 and kredit 50 in range ends at
        // 650. For any other normalPost the same figures give 350.
        for (akun in allAccounts) {
            val kode = akun.kodeAkun

            // Saldo awal sampai 1 ms sebelum periode
            val saldoAwal = saldoAkunRepo.getSaldoSampaiTanggal(kode, tglSaldoAwal)

            // Mutasi di dalam periode
            val (totalDebet, totalKredit) = sumMutasiRange(kode, from, to)

            // Saldo akhir = saldo awal + mutasi
            val saldoAkhir = when (akun.normalPost) {
                "Debet"  -> saldoAwal + totalDebet - totalKredit
                else     -> saldoAwal + totalKredit - totalDebet
            }

            // Lookup header → group → category langsung dari map
            val header   = getHeaderMap()[akun.headerId]
            val group    = header?.let { getGroupMap()[it.groupId] }
            val category = group?.let { getCategoryMap()[it.categoryId] }

            result.add(
                NeracaMutasiItem(
                    kodeAkun         = kode,
                    namaAkun         = akun.nama,
                    kategori         = category?.nama.orEmpty(),
                    group            = group?.nama.orEmpty(),
                    header           = header?.nama.orEmpty(),
                    normalPost       = akun.normalPost,
                    saldoAwal        = saldoAwal,
                    totalMutasiDebet = totalDebet,
                    totalMutasiKredit = totalKredit,
                    saldoAkhir       = saldoAkhir
                )
            )
        }

        return result.sortedBy { it.kodeAkun }.toMutableList()
    }

    /**
     * tanggal is passed straight through. The other reports pass from - 1 when they want the
     * balance before a period starts.
     */
    override suspend fun getSaldoAwal(kodeAkun: String, tanggal: Long): Double? {
        return saldoAkunRepo.getSaldoSampaiTanggal(kodeAkun, tanggal)
    }

    /**
     * Every journal line of each income-statement account is summed up to tanggal, with no lower
     * bound, and the result is pendapatan less HPP less biaya. Example: pendapatan credits 1000,
     * HPP debits 600 and biaya debits 250 give 150.
     */
    override suspend fun getLabaBerjalan(tanggal: Long): Double {
        val dt = Instant.fromEpochMilliseconds(tanggal).toLocalDateTime(TimeZone.currentSystemDefault())
        // tglStr keeps the time of day, so entries later on the same day than tanggal are left
        // out.
        val tglStr = dt.format(LocalDateTime.Formats.ISO).take(19)

        // Cari awal tahun
        val tahunAwal = LocalDateTime(dt.year, 1, 1, 0, 0, 0, 0)
            .toInstant(TimeZone.currentSystemDefault())
            .toEpochMilliseconds()

        // Ambil akun IS dari DAO
        val isAccounts = akunDao.selectIncomeStatement()
        var totalPendapatan = 0.0
        var totalHpp        = 0.0
        var totalBiaya      = 0.0

        // Each account triggers a full read of all journal details plus one head lookup per
        // referenced head.
        for (akun in isAccounts) {
            // per akun: saldo akhir dihitung dari jurnal kumulatif s/d tanggal
            val details = getAllDetailsUpToDate(akun.kodeAkun, tglStr)
            val totalDebet  = details.sumOf { it.debet }
            val totalKredit = details.sumOf { it.kredit }
            // Accounts whose normalPost is exactly "Kredit" are positive on credit; any other
            // value, and any HPP account whatever its normalPost, is treated as debit-normal.
            val saldoAkhirRaw = if (akun.normalPost == "Kredit" && !isHpp(akun)) totalKredit - totalDebet
            else totalDebet - totalKredit

            // HPP accounts are subtracted before the category lookup, so their category never
            // matters here.
            if (isHpp(akun)) {
                totalHpp += saldoAkhirRaw
                continue
            }

            val header   = getHeaderMap()[akun.headerId]
            val group    = header?.let { getGroupMap()[it.groupId] }
            val category = group?.let { getCategoryMap()[it.categoryId] }

            // Accounts with any other category name, or none, add nothing.
            when (category?.nama) {
                "PENDAPATAN" -> totalPendapatan += saldoAkhirRaw
                "BIAYA"      -> totalBiaya += saldoAkhirRaw
            }
        }

        return totalPendapatan - totalHpp - totalBiaya
    }

    /**
     * The saldo repository is used as-is, so it decides how tanggal bounds the balance.
     */
    private suspend fun calculateSaldoAkun(akun: AkunEntity, tanggal: Long): Double {
        return saldoAkunRepo.getSaldoSampaiTanggal(akun.kodeAkun, tanggal)
    }

    // Helper to calculate nominal for an account in a date range
    private suspend fun calculateNominalAkun(akun: AkunEntity, from: Long, to: Long): Double {
        // Convert Long (ms) to a local date-time string in the system time zone, cut to seconds
        val fromStr = Instant.fromEpochMilliseconds(from)
            .toLocalDateTime(TimeZone.currentSystemDefault())
            .format(LocalDateTime.Formats.ISO).take(19)
        val toStr = Instant.fromEpochMilliseconds(to)
            .toLocalDateTime(TimeZone.currentSystemDefault())
            .format(LocalDateTime.Formats.ISO).take(19)

        // Both string bounds are inclusive in the range lookup.
        val details = getAllDetailsInRange(akun.kodeAkun, fromStr, toStr)

        val totalDebet = details.sumOf { it.debet }
        val totalKredit = details.sumOf { it.kredit }

        // An account whose normal side is "Kredit" reports credits minus debits, unless isHpp marks
        // it; any other value, including a misspelling or different case, falls to debits minus
        // credits, so a negative result means the balance sits on the opposite side.
        return if (akun.normalPost == "Kredit" && !isHpp(akun)) {
            // Example: a Kredit revenue account with kredit 1200 and debet 200 gives 1000.
            totalKredit - totalDebet
        } else {
            // Example: an HPP account with debet 600 and kredit 100 gives 500, whatever its
            // normalPost.
            totalDebet - totalKredit
        }
    }

    private fun isHpp(akun: AkunEntity): Boolean {
        // Either a code prefix (5511011001 is CoASeeder's Harga Pokok Penjualan, the HPP connected
        // account) or "HPP" anywhere in the name, in any case, marks the account.
        return akun.kodeAkun.startsWith("4411011003") || akun.kodeAkun.startsWith("5511011001") || akun.nama.contains("HPP", ignoreCase = true)
    }

    /**
     * All journal details are loaded and this account's non-deleted lines kept, then each distinct
     * head is looked up once. Heads the DAO cannot find are dropped, and so are the lines that
     * point at them.
     */
    private suspend fun getAllDetailsUpToDate(kodeAkun: String, tanggal: String): List<JurnalDetailEntity> {
        val allDetails = jurnalDetailDao.selectAllDetails()
        val filteredDetails = allDetails.filter {
            it.kodeAkun == kodeAkun && it.isDeleted == 0
        }

        // toSet avoids fetching the same head twice when several lines share it.
        val headIds = filteredDetails.map { it.headId }.toSet()
        if (headIds.isEmpty()) return emptyList()

        val heads = headIds.mapNotNull { headId: String ->
            jurnalHeadDao.selectHeadById(headId)
        }
        val validHeads = heads.filter {
            // tanggal is compared as text, so the bound includes heads stamped at exactly that
            // second.
            it.tanggal <= tanggal && it.isDeleted == 0
        }
        val validHeadIds = validHeads.map { it.id }.toSet()
        return filteredDetails.filter { validHeadIds.contains(it.headId) }
    }

    // Helper: Get all details in date range
    private suspend fun getAllDetailsInRange(
        kodeAkun: String,
        from: String,
        to: String
    ): List<JurnalDetailEntity> {
        // Filtering matches getAllDetailsUpToDate, but both bounds are inclusive. An account with
        // no lines returns at once, without head lookups.
        val allDetails = jurnalDetailDao.selectAllDetails()
        val accountDetails = allDetails.filter { it.kodeAkun == kodeAkun && it.isDeleted == 0 }

        // Head IDs referenced by the account's details
        val headIds = accountDetails.map { it.headId }.toSet()
        if (headIds.isEmpty()) return emptyList()

        val heads = headIds.mapNotNull {
            jurnalHeadDao.selectHeadById(it)
        }.filter { head ->
            head.tanggal >= from && head.tanggal <= to && head.isDeleted == 0
        }
        val validHeadIds = heads.map { it.id }.toSet()

        return accountDetails.filter { validHeadIds.contains(it.headId) }
    }

    // Helper: Get all details WITH their headers
    private suspend fun getAllDetailsWithHeadsInRange(
        kodeAkun: String,
        from: String,
        to: String
    ): List<Pair<JurnalDetailEntity, JurnalHeadEntity>> {
        val allDetails = jurnalDetailDao.selectAllDetails()
        val accountDetails = allDetails.filter { it.kodeAkun == kodeAkun && it.isDeleted == 0 }

        val headIds = accountDetails.map { it.headId }.toSet()
        if (headIds.isEmpty()) return emptyList()

        val heads = headIds.mapNotNull {
            jurnalHeadDao.selectHeadById(it)
        }.filter { head ->
            head.tanggal >= from && head.tanggal <= to && head.isDeleted == 0
        }
        val headsById = heads.associateBy { it.id }

        // The !! always finds a head, because the filter just above keeps only details whose
        // headId is a key of headsById.
        return accountDetails
            .filter { headsById.containsKey(it.headId) }
            .map { detail -> detail to headsById[detail.headId]!! }
    }

    // Builds the cash flow report: finds the cash account, sums the cash movements of each journal
    // entry into operating, investing and financing totals, and reads the opening and closing balances.
    override suspend fun getArusKas(from: Long, to: Long): ArusKasData {
        val allAkun = akunDao.selectAllList()
        // The cash account is the first whose code starts with "1111" and whose name contains
        // "Kas" in any case. If none matches, the fixed code below is used, and only lines booked
        // to that code are read.
        val kasAkun = allAkun.firstOrNull { it.kodeAkun.startsWith("1111") && it.nama.contains("Kas", ignoreCase = true) }
        val kasKode = kasAkun?.kodeAkun ?: "1111011001"

        val fromStr = Instant.fromEpochMilliseconds(from).toLocalDateTime(TimeZone.currentSystemDefault()).format(LocalDateTime.Formats.ISO).take(19)
        val toStr = Instant.fromEpochMilliseconds(to).toLocalDateTime(TimeZone.currentSystemDefault()).format(LocalDateTime.Formats.ISO).take(19)

        // 1. Get Cash Movements
        val cashDetails = getAllDetailsWithHeadsInRange(kasKode, fromStr, toStr)

        var operasiMasuk = 0.0
        var operasiKeluar = 0.0
        var investasiMasuk = 0.0
        var investasiKeluar = 0.0
        var pendanaanMasuk = 0.0
        var pendanaanKeluar = 0.0

        // Only the heads matter here. The cash line's own amount is not read; the amounts come
        // from the other lines of the same journal entry.
        for ((_, h) in cashDetails) {
            // Counter lines are the other non-deleted lines of the same journal entry. Each one
            // adds its own amount to a bucket: a credited counter line is cash in, a debited one
            // cash out.
            val lawanDetails = jurnalDetailDao.selectDetailsByHeadId(h.id).filter { it.kodeAkun != kasKode && it.isDeleted == 0 }
            // A counter line whose account code is not found is skipped.
            for (ld in lawanDetails) {
                val lawanAkun = akunDao.selectByKodeAkun(ld.kodeAkun) ?: continue

                val hdr = getHeaderMap()[lawanAkun.headerId]
                val grp = hdr?.let { getGroupMap()[it.groupId] }
                val cat = grp?.let { getCategoryMap()[it.categoryId] }

                val catNama = cat?.nama ?: ""

                // The order of checks matters. An account in the PENDAPATAN or BIAYA category is
                // counted as operating even if its code starts with "12" or "5". CoASeeder's fixed
                // assets are 112..., its capital and prive 223....
                if (catNama == "PENDAPATAN" || catNama == "BIAYA") {
                    // Example: a sale with kas debet 100 and a PENDAPATAN line kredit 100 adds 100
                    // to operasiMasuk. A BIAYA line debet 40 against kas kredit 40 adds 40 to
                    // operasiKeluar.
                    if(ld.kredit > 0) operasiMasuk += ld.kredit else operasiKeluar += ld.debet
                } else if (lawanAkun.kodeAkun.startsWith("12") || lawanAkun.kodeAkun.startsWith("112") || lawanAkun.nama.contains("Tetap", ignoreCase = true)) {
                    // Example: a fixed asset coded 112... and debited 500 against kas adds 500 to
                    // investasiKeluar. A line with debet 0 adds its kredit to investasiMasuk.
                    if(ld.debet > 0) investasiKeluar += ld.debet else investasiMasuk += ld.kredit
                } else if ((lawanAkun.kodeAkun.startsWith("5") && lawanAkun.nama.contains("Modal", ignoreCase = true)) || lawanAkun.kodeAkun.startsWith("223")) {
                    // Example: a capital line credited 1000 against kas adds 1000 to
                    // pendanaanMasuk. A 223... line debited 200 adds 200 to pendanaanKeluar.
                    if(ld.kredit > 0) pendanaanMasuk += ld.kredit else pendanaanKeluar += ld.debet
                } else {
                    // Other assets/liabilities impacting cash
                    if(ld.kredit > 0) operasiMasuk += ld.kredit else operasiKeluar += ld.debet
                }
            }
        }

        // Outflows are shown negative and each amount is rounded to cents. round sends ties to
        // even, so 0.125 becomes 0.12. Lines that round to zero are dropped, but the totals below
        // are computed from the unrounded sums.
        val operasi = listOf(
            ArusKasItem("Penerimaan Kas dari Pelanggan", round(operasiMasuk * 100) / 100.0),
            ArusKasItem("Pembayaran ke Pemasok", round(-operasiKeluar * 100) / 100.0)
        ).filter { it.jumlah != 0.0 }

        val totalOperasi = round((operasiMasuk - operasiKeluar) * 100) / 100.0

        val investasi = listOf(
            ArusKasItem("Pembelian Aset Tetap", round(-investasiKeluar * 100) / 100.0),
            ArusKasItem("Penjualan Aset Tetap", round(investasiMasuk * 100) / 100.0)
        ).filter { it.jumlah != 0.0 }

        val totalInvestasi = round((investasiMasuk - investasiKeluar) * 100) / 100.0

        val pendanaan = listOf(
            ArusKasItem("Setoran Modal", round(pendanaanMasuk * 100) / 100.0),
            ArusKasItem("Prive", round(-pendanaanKeluar * 100) / 100.0)
        ).filter { it.jumlah != 0.0 }

        val totalPendanaan = round((pendanaanMasuk - pendanaanKeluar) * 100) / 100.0

        // 3. Kas Awal
        val kasAwal = saldoAkunRepo.getSaldoSampaiTanggal(kasKode, from - 1)

        // 4. Kas Akhir (balance up to 'to')
        val kasAkhir = saldoAkunRepo.getSaldoSampaiTanggal(kasKode, to)

        // The net change is the sum of the three rounded totals. kasAwal and kasAkhir are read
        // separately from the saldo repository, one millisecond before from and at to.
        return ArusKasData(operasi, investasi, pendanaan, totalOperasi, totalInvestasi, totalPendanaan, (totalOperasi + totalInvestasi + totalPendanaan), kasAwal, kasAkhir)
    }

    override suspend fun getPerubahanModal(from: Long, to: Long): PerubahanModalData {
        // 1. Cari Akun Modal & Cek Kode Akun
        val akunModal = akunDao.selectAllList().firstOrNull {
            it.nama.contains("Modal", true) && !it.nama.contains("Laba", true)
        }
        val kodeModal = akunModal?.kodeAkun ?: "50100"

        // The full account list is read a second time. Without a name containing "Prive", the
        // prive deduction is 0.0.
        val priveFound = akunDao.selectAllList().firstOrNull {
            it.nama.contains("Prive", true)
        }
        val kodePrive = priveFound?.kodeAkun

        // 2. Hitung Saldo
        val dariSebelum = saldoAkunRepo.getSaldoSampaiTanggal(kodeModal, from - 1)
        val sampaiSekarang = saldoAkunRepo.getSaldoSampaiTanggal(kodeModal, to)

        // Only a rise in the capital balance counts as setoran, and a drop gives 0.0. Example:
        // 10000 before from and 12000 at to give 2000.
        val kenaikan = max(0.0, sampaiSekarang - dariSebelum)
        // Laba berjalan is read at to and is cumulative with no lower bound, as getLabaBerjalan
        // computes it.
        val labaBerjalan = getLabaBerjalan(to)

        val setoranModal = kenaikan
        
        val prive = if (kodePrive != null) {
            // The whole prive balance up to to is taken, not only the period's movement, and abs
            // makes it positive whichever side it sits on.
            abs(saldoAkunRepo.getSaldoSampaiTanggal(kodePrive, to))
        } else 0.0

        // 3. Pembulatan
        val modalAwalRounded = round(dariSebelum * 100.0) / 100.0
        val setoranModalRounded = round(setoranModal * 100.0) / 100.0
        val labaRounded = round(labaBerjalan * 100.0) / 100.0
        // Closing equity is the capital balance plus the laba berjalan less prive, so it equals
        // modalAwal plus the additions less the deductions whenever the capital balance does not drop.
        val modalAkhirRounded = round((sampaiSekarang + labaBerjalan - prive) * 100.0) / 100.0
        val priveRounded = round(prive * 100.0) / 100.0

        // Example with the figures above, laba 1500 and prive 300: modalAkhir is 12000 + 1500 -
        // 300 = 13200, matching 10000 + 2000 + 1500 - 300. Items that round to zero are dropped
        // from both lists.
        return PerubahanModalData(
            modalAwal = modalAwalRounded,
            tambahanModal = listOf(
                PerubahanModalItemData("Setoran Modal", setoranModalRounded),
                PerubahanModalItemData("Laba Berjalan", labaRounded)
            ).filter { it.jumlah != 0.0 },
            pengurangModal = listOf(
                PerubahanModalItemData("Prive Pemilik", priveRounded)
            ).filter { it.jumlah != 0.0 },
            modalAkhir = modalAkhirRounded
        )
    }

    /**
     * Only accounts whose category name is "PENDAPATAN" or "BIAYA" are reported. Accounts of any
     * other or missing category are grouped but not used, and HPP accounts get no separate
     * treatment.
     */
    override suspend fun getLabaRugiMultiBulan(tahun: Int): LabaRugiMultiBulanData {
        val labaRugiAkun = akunDao.selectIncomeStatement()

        // Up to three headers, groups and categories are written to standard output, and reading
        // them also triggers the lazy loads.
        getHeaders().take(3).forEach { println("[LRMB] Header: id=${it.id} nama=${it.nama} groupId=${it.groupId}") }
        getGroups().take(3).forEach { println("[LRMB] Group: id=${it.id} nama=${it.nama} catId=${it.categoryId}") }
        getCategories().take(3).forEach { println("[LRMB] Category: id=${it.id} nama=${it.nama}") }

        // Group by kategori
        val kategoriAkun = labaRugiAkun.groupBy { akun ->
            val header = getHeaderMap()[akun.headerId]
            val group = header?.let { getGroupMap()[it.groupId] }
            val category = group?.let { getCategoryMap()[it.categoryId] }
            val cat = category?.nama ?: ""

            // Accounts with no resolvable category are logged and grouped under "".
            if (cat.isEmpty()) {
                println("[LRMB] NO CATEGORY: ${akun.kodeAkun} h=${header?.nama} g=${group?.nama}")
            }
            cat
        }

        val pendapatanAkun = kategoriAkun["PENDAPATAN"]?.sortedBy { it.kodeAkun } ?: emptyList()
        val biayaAkun = kategoriAkun["BIAYA"]?.sortedBy { it.kodeAkun } ?: emptyList()

        val pendapatanItems = buildLabaRugiMultiBulanItems(tahun, pendapatanAkun)
        val biayaItems = buildLabaRugiMultiBulanItems(tahun, biayaAkun)


        // Hitung laba per bulan (hanya bulan 1 s.d. bulan berjalan ini, tidak termasuk bulan masa depan)
        val now = Instant.fromEpochMilliseconds(Clock.System.now().toEpochMilliseconds())
            .toLocalDateTime(TimeZone.currentSystemDefault())
        // A past year has all 12 months, a future year none.
        val currentMonth = if (tahun < now.year) 12 else if (tahun > now.year) 0 else now.month.number
        // Example: when tahun is the current year and now falls in month 4, activeMonths is 1..4.
        // For a future year the range 1..0 is empty, so labaPerBulan is empty and labaYtd is 0.0.
        val activeMonths = (1..currentMonth).toList()
        // A month missing from an item's perBulan counts as 0.0. Pendapatan less biaya gives each
        // month's laba.
        val labaPerBulan = activeMonths.associateWith { bulan ->
            val totalPendapatan = pendapatanItems.sumOf { it.perBulan[bulan] ?: 0.0 }
            val totalBiaya = biayaItems.sumOf { it.perBulan[bulan] ?: 0.0 }
            totalPendapatan - totalBiaya
        }

        // labaYtd covers the active months only, while each item's total covers all 12.
        val labaYtd = labaPerBulan.values.sum()

        return LabaRugiMultiBulanData(
            tahun = tahun,
            pendapatanItems = pendapatanItems,
            biayaItems = biayaItems,
            labaPerBulan = labaPerBulan,
            labaYtd = labaYtd,
            bulanAktif = activeMonths
        )
    }

    /**
     * February gets 29 days in a year divisible by 4, unless the year is divisible by 100 and not
     * by 400. Any month number outside 1..12 gets 30.
     */
    private fun daysInMonth(bulan: Int, tahun: Int): Int = when (bulan) {
        1, 3, 5, 7, 8, 10, 12 -> 31
        4, 6, 9, 11 -> 30
        2 -> if (tahun % 4 == 0 && (tahun % 100 != 0 || tahun % 400 == 0)) 29 else 28
        else -> 30
    }

    /**
     * The raw debit and credit sums in the range are returned with no normal-side sign, so callers
     * apply their own.
     */
    private suspend fun sumMutasiRange(kodeAkun: String, fromMillis: Long, toMillis: Long): Pair<Double, Double> {
        val formatter: (Long) -> String = { millis ->
            Instant.fromEpochMilliseconds(millis)
                .toLocalDateTime(TimeZone.currentSystemDefault()).format(LocalDateTime.Formats.ISO).take(19)
        }
        val details = getAllDetailsInRange(kodeAkun, formatter(fromMillis), formatter(toMillis))
        return Pair(details.sumOf { it.debet }, details.sumOf { it.kredit })
    }

    /**
     * Membandingkan nilai berjalan (c) dengan nilai pembanding (p)
     */
    private fun buildLabaRugiPerbandingan(
        c: Double,
        p: Double
    ): Perbandingan {
        // The result holds c, p, their difference and the percent change against abs(p), so the
        // sign follows the direction of change even when p is negative. Example: c 150 and p 120
        // give 30 and 25.0; c -50 and p -100 give 50 and 50.0; p 0.0 gives 0.0 percent.
        return Perbandingan(
            c,
            p,
            c - p,
            if (p == 0.0) 0.0 else ((c - p) / abs(p)) * 100
        )
    }

    // ─── Laporan Laba Rugi ─────────────────────────────────────────────────────

    /**
     * Hitung saldo akun per bulan dari normalPost vs jurnal.
     * Akun dengan normalPost = Kredit: saldo = kredit - debet
     * Akun lainnya: saldo = debet - kredit
     */
    private suspend fun calculatePerBulan(tahun: Int, akun: AkunEntity): Map<Int, Double> {
        val perBulan = mutableMapOf<Int, Double>()

        // Every month 1..12 gets an entry, including months after today.
        for (bln in 1..12) {
            // Month and day are zero-padded to two digits, so the bounds share the fixed-width
            // layout of the ISO strings used elsewhere.
            val bulanStr = if (bln < 10) "0$bln" else bln.toString()
            val bulanFirstDay = "$tahun-$bulanStr-01T00:00:00"
            val lastDay = daysInMonth(bln, tahun)
            val lastDayStr = if (lastDay < 10) "0$lastDay" else lastDay.toString()
            // The bound ends at 23:59:59 of the last day daysInMonth gives, and it is inclusive in
            // the range lookup.
            val bulanLastDay = "$tahun-$bulanStr-${lastDayStr}T23:59:59"

            // Each month does its own full scan of the journal details, so one account costs
            // twelve scans.
            val details = getAllDetailsInRange(akun.kodeAkun, bulanFirstDay, bulanLastDay)
            val totalDebet = details.sumOf { it.debet }
            val totalKredit = details.sumOf { it.kredit }

            // Only the exact text "Kredit" flips the sign. Unlike calculateNominalAkun, isHpp is
            // not consulted.
            val saldo = when {
                akun.normalPost == "Kredit" -> {
                    totalKredit - totalDebet
                }
                else -> {
                    totalDebet - totalKredit
                }
            }
            // Dibulatkan ke dua desimal
            perBulan[bln] = round(saldo * 100) / 100
        }
        return perBulan
    }

    /**
     * Each account becomes one row whose total sums all twelve rounded months, including those
     * after the current month.
     */
    private suspend fun buildLabaRugiMultiBulanItems(tahun: Int, akunList: List<AkunEntity>): List<MultiBulanItem> {
        return akunList.map { akun ->
            val perBulan = calculatePerBulan(tahun, akun)
            MultiBulanItem(
                nama = akun.nama,
                perBulan = perBulan,
                total = perBulan.values.sum()
            )
        }
    }
}
