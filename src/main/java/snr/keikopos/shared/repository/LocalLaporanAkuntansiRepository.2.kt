package snr.keikopos.shared.repository

import kotlin.time.ExperimentalTime
import kotlin.time.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import snr.keikopos.db.dao.AkunDao

@OptIn(ExperimentalTime::class)
class LocalLaporanAkuntansiRepository(
    private val saldoAkunRepo: SaldoAkunRepository,
    private val akunDao: AkunDao
) : LaporanAkuntansiRepository {

    override suspend fun getBukuBesar(kodeAkun: String, from: Long, to: Long): BukuBesarInfo {
        // An unknown account yields an empty ledger with zero opening balance rather than an
        // error.
        val akun = akunDao.selectByKodeAkun(kodeAkun) ?: return BukuBesarInfo(kodeAkun, "", 0.0, emptyList())
        // Opening balance is everything booked before the start of the range
        val saldoAwal = saldoAkunRepo.getSaldoSampaiTanggal(kodeAkun, from - 1)
        val fromStr = Instant.fromEpochMilliseconds(from).toLocalDateTime(TimeZone.currentSystemDefault()).toString().take(19)
        val toStr = Instant.fromEpochMilliseconds(to).toLocalDateTime(TimeZone.currentSystemDefault()).toString().take(19)
        // Bounds are compared as local date-time text cut to 19 characters (seconds precision), so
        // both ends use the system time zone and the head's tanggal must sort in that same text
        // form.
        val allDetails = getAllDetailsWithHeadsInRange(kodeAkun, fromStr, toStr).sortedBy { it.second.tanggal }
        
        val items = mutableListOf<BukuBesarItem>()
        // Each item carries the balance after its own line, starting from the opening balance, so
        // lines must be processed in date order.
        var runningBalance = saldoAwal
        
        for ((detail, head) in allDetails) {
            val d = detail.debet; val k = detail.kredit
            // Debit-normal accounts grow with debit and shrink with credit; any other normalPost
            // value is treated as credit-normal.
            val delta = if (akun.normalPost == "Debet") d - k else k - d
            runningBalance += delta
            items.add(BukuBesarItem(head.tanggal, head.noTrx, detail.keterangan, d, k, runningBalance))
        }
        return BukuBesarInfo(akun.kodeAkun, akun.nama, saldoAwal, items)
    }

    private suspend fun buildLabaRugi(from: Long, to: Long, cFrom: Long?, cTo: Long?): LabaRugiData {
        val accounts = akunDao.selectIncomeStatement()
        val pItems = mutableListOf<LabaRugiItem>(); val hItems = mutableListOf<LabaRugiItem>(); val bItems = mutableListOf<LabaRugiItem>()
        var tP = 0.0; var tH = 0.0; var tB = 0.0; var tPP = 0.0; var tPH = 0.0; var tPB = 0.0

        for (akun in accounts) {
            val cur = calculateNominalAkun(akun, from, to)
            // Without a full comparison range the previous figure is zero for every account.
            val prev = if (cFrom != null && cTo != null) calculateNominalAkun(akun, cFrom, cTo) else 0.0
            // Accounts without any movement in either period are left out
            if (cur == 0.0 && prev == 0.0) continue
            
            val h = getHeaderMap()[akun.headerId]; val g = h?.let { getGroupMap()[it.groupId] }; val cat = g?.let { getCategoryMap()[it.categoryId] }?.nama ?: ""
            val item = LabaRugiItem(akun.kodeAkun, akun.nama, h?.nama ?: "", g?.nama ?: "", cat, cur, prev)
            
            // HPP accounts are checked before the category, so they never count as BIAYA; accounts
            // in other categories are skipped.
            if (isHpp(akun)) { hItems.add(item); tH += cur; tPH += prev }
            else {
                when (cat) {
                    "PENDAPATAN" -> { pItems.add(item); tP += cur; tPP += prev }
                    "BIAYA" -> { bItems.add(item); tB += cur; tPB += prev }
                }
            }
        }
        
        // Gross profit is revenue minus HPP, e.g. 1000 - 600 = 400; net profit then subtracts
        // expenses, 400 - 150 = 250.
        val lk = tP - tH; val lb = lk - tB; val lkP = tPP - tPH; val lbP = lkP - tPB
        return LabaRugiData(
            pendapatan = buildLabaRugiPerbandingan(tP, tPP), hpp = buildLabaRugiPerbandingan(tH, tPH), labaKotor = buildLabaRugiPerbandingan(lk, lkP),
            biaya = buildLabaRugiPerbandingan(tB, tPB), labaBersih = buildLabaRugiPerbandingan(lb, lbP),
            pendapatanItems = pItems.sortedBy { it.kodeAkun }, hppItems = hItems.sortedBy { it.kodeAkun }, biayaItems = bItems.sortedBy { it.kodeAkun }
        )
    }
}
