package snr.keikopos.db.dao

import snr.keikopos.db.entities.BarangEntity
import snr.keikopos.db.entities.BeliHeadEntity
import snr.keikopos.db.entities.BeliDetailEntity
import snr.keikopos.db.entities.HutangEntity
import snr.keikopos.db.entities.JualDetailEntity
import snr.keikopos.db.entities.JualHeadEntity
import snr.keikopos.db.entities.PiutangEntity
import snr.keikopos.db.entities.ReturBeliDetailEntity
import snr.keikopos.db.entities.StockEntity
import snr.keikopos.db.entities.StockOpnameEntity
import snr.keikopos.db.entities.StockUseHeadEntity
import snr.keikopos.db.entities.SupplierEntity
import snr.keikopos.db.entities.TransferStockDetailEntity
import snr.keikopos.db.entities.TransferStockHeadEntity
import snr.keikopos.db.entities.UserEntity

/**
 * The database triggers of the original schema, run by the repositories as plain functions: each
 * writes the given rows and applies their effects (stock counters, balances) to the other tables.
 * In each pair of lists the first holds the new or live rows and the second the deleted or old rows
 * whose effects are taken back out.
 *
 * A row counts (moves stock, pays an invoice) only while isDeleted = 0; 2 (pending) and 1 (deleted)
 * do not. The detail triggers take the stored row, not the caller's copy, as the old state, so
 * saving a row twice counts it once and deleting it twice takes it out once. Stock quantities are
 * qty × konversi, on the Stock row kode + lokasi (trimmed; a missing lokasi is "").
 */

// ── Stock ──

private fun live(isDeleted: Int) = isDeleted == 0

/** stok from the per-cause totals, stokVal = stok × hpp. */
private fun StockEntity.calculated(): StockEntity {
    // For example, awal 10, beli 5, jual 3, returJual 1 and opname -2 give 11.
    val s = awal + beli - jual - used - returBeli + returJual + transferIn - transferOut + opname
    // stokVal always uses the row's current hpp, so changing hpp alone revalues the whole stock.
    return copy(stok = s, stokVal = s * hpp)
}

/** Applies [change] to the Stock row of kode at lokasi (made when missing) and recalculates it. */
private suspend fun StockDao.move(kode: String?, lokasi: String?, hpp: Double?, change: StockEntity.() -> StockEntity) {
    // Lines without an item code move no stock.
    if (kode.isNullOrBlank()) return
    val lok = lokasi?.trim() ?: ""
    // The row id is kode and the trimmed lokasi joined with no separator. hpp is only used for a
    // new row; an existing row keeps its own.
    val row = selectById(kode + lok) ?: StockEntity(id = kode + lok, kode = kode, lokasi = lok, hpp = hpp ?: 0.0)
    // The counter changes first and stok is then rebuilt from all counters, so stok always matches
    // its parts.
    upsert(row.change().calculated())
}

/**
 * Shared body of the detail triggers: for each new row the stored row's effect is taken out and
 * the new one's put in; rows only in [removed] have their stored effect taken out and are written
 * back with isDeleted = 1. [apply] adds a row's effect times the sign.
 */
private suspend fun <T> applyRows(
    rows: List<T>,
    removed: List<T>,
    id: (T) -> String,
    isLive: (T) -> Boolean,
    stored: suspend (String) -> T?,
    markDeleted: (T) -> T,
    write: suspend (List<T>) -> Unit,
    apply: suspend (T, Double) -> Unit
) {
    // A row in both lists counts as changed, not removed.
    val ids = rows.map(id).toSet()
    // Removed rows are read back from storage; ids never stored are dropped and not written.
    val gone = removed.filter { id(it) !in ids }.mapNotNull { stored(id(it)) }
    rows.forEach { r ->
        stored(id(r))?.takeIf(isLive)?.let { apply(it, -1.0) }
        if (isLive(r)) apply(r, 1.0)
    }
    // Only removed rows still live in storage are taken out, so a second delete changes nothing.
    gone.filter(isLive).forEach { apply(it, -1.0) }
    // Removed rows are written from the stored copy, not from the caller's copy.
    val all = rows + gone.map(markDeleted)
    if (all.isNotEmpty()) write(all)
}

/**
 * A null qty counts as 0 and a null konversi as 1; qty 2 at konversi 12 is 24.
 */
private fun qty(qty: Double?, konversi: Double?) = (qty ?: 0.0) * (konversi ?: 1.0)

/** Sale lines: Stock.jual. */
suspend fun upsertJualDetailsWithTriggers(
    details: List<JualDetailEntity>,
    deletedDetails: List<JualDetailEntity>,
    jualDao: JualDao,
    stockDao: StockDao
) = applyRows(details, deletedDetails, { it.id }, { live(it.isDeleted) }, { jualDao.selectDetailById(it) },
    { it.copy(isDeleted = 1, isSynced = 0) }, { jualDao.upsertDetails(it) }) { d, sign ->
    stockDao.move(d.kodeBarang, d.lokasi, d.hpp) { copy(jual = jual + sign * qty(d.qty, d.konversi)) }
}

/** Purchase lines: Stock.beli. */
suspend fun upsertBeliDetailsWithTriggers(
    details: List<BeliDetailEntity>,
    oldDetails: List<BeliDetailEntity>,
    beliDao: BeliDao,
    stockDao: StockDao
) = applyRows(details, oldDetails, { it.id }, { live(it.isDeleted) }, { beliDao.selectDetailById(it) },
    { it.copy(isDeleted = 1, isSynced = 0) }, { beliDao.upsertDetails(it) }) { d, sign ->
    stockDao.move(d.kodeBarang, d.lokasi, d.hpp) { copy(beli = beli + sign * qty(d.qty, d.konversi)) }
}

/** Purchase return lines: Stock.returBeli. */
suspend fun upsertReturBeliDetailsWithTriggers(
    details: List<ReturBeliDetailEntity>,
    deletedDetails: List<ReturBeliDetailEntity>,
    returBeliDao: ReturBeliDao,
    stockDao: StockDao
) = applyRows(details, deletedDetails, { it.id }, { live(it.isDeleted) }, { returBeliDao.selectDetailById(it) },
    { it.copy(isDeleted = 1, isSynced = 0) }, { returBeliDao.upsertDetails(it) }) { d, sign ->
    stockDao.move(d.kodeBarang, d.lokasi, d.harga) { copy(returBeli = returBeli + sign * qty(d.qty, d.konversi)) }
}

/** Opname lines: Stock.opname by selisih (counted minus before). */
suspend fun upsertStockOpnamesWithTriggers(
    opnames: List<StockOpnameEntity>,
    deletedOpnames: List<StockOpnameEntity>,
    stockOpnameDao: StockOpnameDao,
    stockDao: StockDao
) = applyRows(opnames, deletedOpnames, { it.id }, { live(it.isDeleted) }, { stockOpnameDao.selectById(it) },
    { it.copy(isDeleted = 1, isSynced = 0) }, { stockOpnameDao.upsert(it) }) { o, sign ->
    stockDao.move(o.kodeBarang, o.lokasi, o.hpp) { copy(opname = opname + sign * o.selisih) }
}

/** Recomputes stok of the given stock rows from their counters and writes them back. */
suspend fun recalcStockAndPersist(stocks: List<StockEntity>, stockDao: StockDao) {
    // An empty list writes nothing.
    if (stocks.isNotEmpty()) stockDao.upsert(stocks.map { it.calculated() })
}

/** The Stock table's own trigger: stok and stokVal from the totals, as recalcStockAndPersist. */
suspend fun trg_Stock_Calculate(stocks: List<StockEntity>, stockDao: StockDao) = recalcStockAndPersist(stocks, stockDao)

/**
 * Writes the heads (those in [deletedHeads] with isDeleted = 1), then sets Stock.used of every item
 * on their lines to the qty of all live lines of live heads. Stock use has no lokasi, so used sits
 * on the item's Stock row at lokasi "". The lines must be written before this runs.
 */
suspend fun upsertStockUseHeadWithTriggers(
    heads: List<StockUseHeadEntity>,
    deletedHeads: List<StockUseHeadEntity>,
    stockUseDao: StockUseDao
) {
    // Deleted heads are written with isDeleted = 1, whatever the caller set.
    val all = heads + deletedHeads.map { it.copy(isDeleted = 1) }
    // Heads are written before the sums, so the totals see their new isDeleted.
    all.forEach { stockUseDao.upsertHead(it) }
    // Takes the items of every line of these heads, deleted or not; null or blank codes are
    // skipped and each item is handled once.
    all.flatMap { stockUseDao.selectDetailsByNoTrx(it.noTrx) }.mapNotNull { it.kodeBarang?.ifBlank { null } }.distinct().forEach { kode ->
        val total = stockUseDao.sumLiveQtyByKode(kode)
        // The Stock row id is the bare kode, the same row that move uses for lokasi "".
        val row = stockUseDao.selectStockById(kode) ?: StockEntity(id = kode, kode = kode, lokasi = "")
        stockUseDao.upsertStock(row.copy(used = total).calculated())
    }
}

/** Writes a new transfer and moves its live lines' stock when the head is live. */
suspend fun upsertTransferStockWithTriggers(
    head: TransferStockHeadEntity,
    details: List<TransferStockDetailEntity>,
    transferStockDao: TransferStockDao,
    stockDao: StockDao
) {
    transferStockDao.upsertHead(head)
    if (details.isNotEmpty()) transferStockDao.upsertDetails(details)
    // Stock moves only while the head is live. No old lines are passed, so each call adds the live
    // lines again.
    if (live(head.isDeleted)) trTransferStock_AllInOne(details, emptyList(), stockDao)
}

/** Writes head and details without touching stock (rows that come from the server, so synced). */
suspend fun upsertTransferStockNoTrigger(
    head: TransferStockHeadEntity,
    details: List<TransferStockDetailEntity>,
    dao: TransferStockDao
) {
    // Marked synced so these rows are not uploaded back.
    dao.upsertHead(head.copy(isSynced = 1))
    if (details.isNotEmpty()) dao.upsertDetails(details.map { it.copy(isSynced = 1) })
}

/**
 * Stock effect only (rows are not written): live [oldDetails] are taken out and live [newDetails]
 * put in, each line as transferOut at lokasiAsal and transferIn at lokasiTujuan.
 */
suspend fun trTransferStock_AllInOne(
    newDetails: List<TransferStockDetailEntity>,
    oldDetails: List<TransferStockDetailEntity>,
    stockDao: StockDao
) {
    suspend fun apply(d: TransferStockDetailEntity, sign: Double) {
        // For example, qty 3 at konversi 2 moves 6 out of lokasiAsal and 6 into lokasiTujuan.
        val q = sign * qty(d.qty, d.konversi)
        stockDao.move(d.kodeBarang, d.lokasiAsal, d.hpp) { copy(transferOut = transferOut + q) }
        stockDao.move(d.kodeBarang, d.lokasiTujuan, d.hpp) { copy(transferIn = transferIn + q) }
    }
    // Old effects come out before the new ones go in.
    oldDetails.filter { live(it.isDeleted) }.forEach { apply(it, -1.0) }
    newDetails.filter { live(it.isDeleted) }.forEach { apply(it, 1.0) }
}

// ── Master data ──

/**
 * Keeps an item's Stock and multi-price rows in step with it: a changed kode moves them to the new
 * kode, nama/jenis/satuan/hpp are copied onto its Stock rows (stokVal follows hpp), and a deleted
 * item soft-deletes them.
 */
suspend fun trgBarangAllsync(
    dataBarangsNew: List<BarangEntity>,
    dataBarangsOld: List<BarangEntity>,
    multiPriceDao: BarangMultiPriceDao,
    stockDao: StockDao
) {
    // An item with no old row uses its own kode as the old one.
    val oldById = dataBarangsOld.associateBy { it.id }
    dataBarangsNew.forEach { b ->
        val oldKode = oldById[b.id]?.kode ?: b.kode
        // Any non-zero isDeleted, pending 2 included, soft-deletes the item's rows here.
        val deleted = b.isDeleted != 0
        // Stock rows are found by the old kode, so a changed kode still finds them.
        stockDao.selectByKode(oldKode).forEach { s ->
            val id = b.kode + (s.lokasi?.trim() ?: "")
            // On a kode change, the row under the old id is soft-deleted and a copy carrying its
            // counters is written under the new id.
            if (id != s.id) stockDao.updateIsDeleted(s.id, 1)
            // isDeleted follows the item, so undeleting the item revives its Stock rows.
            stockDao.upsert(s.copy(id = id, kode = b.kode, nama = b.nama, jenis = b.jenis, satuan = b.satuan,
                hpp = b.hpp, isDeleted = if (deleted) 1 else 0).calculated())
        }
        // Multi-price rows of a deleted item are hard-deleted; on a kode change they move to the
        // new kode, marked unsynced.
        multiPriceDao.selectByKode(oldKode).forEach { p ->
            if (deleted) multiPriceDao.deleteById(p.id)
            else if (oldKode != b.kode) multiPriceDao.upsert(p.copy(kode = b.kode, isSynced = 0))
        }
    }
}

/** Writes the items and runs the barang trigger on them (stored rows as the old state). */
suspend fun syncBarangsWithTriggers(
    list: List<BarangEntity>,
    barangDao: BarangDao,
    multiPriceDao: BarangMultiPriceDao,
    stockDao: StockDao
) {
    // Old rows are read before the upsert; read after it, they would equal the new ones and a kode
    // change would go unseen.
    val old = list.mapNotNull { barangDao.selectEntityById(it.id) }
    barangDao.upsertBatch(list)
    trgBarangAllsync(list, old, multiPriceDao, stockDao)
}

/** Writes the suppliers with saldoAkhir = saldoAwal + kurangBayar - bayar. */
suspend fun syncSuppliersWithTriggers(suppliers: List<SupplierEntity>, supplierDao: SupplierDao) {
    if (suppliers.isNotEmpty()) supplierDao.upsertBatch(suppliers.map { it.withSaldoAkhir() })
}

/**
 * Null parts count as 0: saldoAwal 100, kurangBayar 50 and bayar 30 give 120.
 */
private fun SupplierEntity.withSaldoAkhir() =
    copy(saldoAkhir = (saldoAwal ?: 0.0) + (kurangBayar ?: 0.0) - (bayar ?: 0.0))

/** Writes the users; the Users table has no trigger effects. */
suspend fun syncUsersWithTriggers(users: List<UserEntity>, userDao: UserDao) {
    if (users.isNotEmpty()) userDao.upsertBatch(users)
}

// ── Hutang / Piutang ──

/**
 * A payment's effect times [sign]: the supplier's bayar up and saldo down (saldoAkhir by its rule),
 * the purchase's sisaFaktur down (lunas once nothing is left).
 */
private suspend fun applyHutang(h: HutangEntity, sign: Double, supplierDao: SupplierDao, beliDao: BeliDao) {
    val amount = sign * h.bayar
    // supplier is tried as an id, then as a kode; with no match, no supplier is changed.
    h.supplier?.let { supplierDao.selectById(it) ?: supplierDao.selectByKode(it) }?.let { s ->
        supplierDao.upsert(s.copy(bayar = (s.bayar ?: 0.0) + amount, saldo = (s.saldo ?: 0.0) - amount).withSaldoAkhir())
    }
    // beliId is tried as a head id, then as a noTrx.
    h.beliId?.let { beliDao.selectHeadById(it) ?: beliDao.selectHeadByNoTrx(it) }?.let { b: BeliHeadEntity ->
        val sisa = (b.sisaFaktur ?: 0.0) - amount
        // sisaFaktur 100 paid 100 leaves 0 and lunas 1; taking the payment out gives 100 and lunas
        // 0.
        beliDao.upsertHead(b.copy(sisaFaktur = sisa, lunas = if (sisa <= 0.0) 1 else 0))
    }
}

/** Writes the payments and applies each live one. */
suspend fun applyHutangInsertWithTriggers(
    hutangs: List<HutangEntity>,
    hutangDao: HutangDao,
    supplierDao: SupplierDao,
    beliDao: BeliDao
) = hutangs.forEach { h ->
    hutangDao.upsert(h)
    // The stored row is not read here, so every live row passed adds its payment again.
    if (live(h.isDeleted)) applyHutang(h, 1.0, supplierDao, beliDao)
}

/** Writes the (deleted) payments and takes out the effect of those stored as live. */
suspend fun applyHutangDeleteWithTriggers(
    hutangs: List<HutangEntity>,
    hutangDao: HutangDao,
    supplierDao: SupplierDao,
    beliDao: BeliDao
) = hutangs.forEach { h ->
    hutangDao.selectById(h.id)?.takeIf { live(it.isDeleted) }?.let { applyHutang(it, -1.0, supplierDao, beliDao) }
    // The stored effect is taken out before the upsert overwrites the stored row.
    hutangDao.upsert(h)
}

/** Update trigger: takes out the effect of each live old row replaced by a row of [newHutangs]. */
suspend fun trHutang_SoftDelete(
    newHutangs: List<HutangEntity>,
    oldHutangs: List<HutangEntity>,
    supplierDao: SupplierDao,
    beliDao: BeliDao
) {
    val ids = newHutangs.map { it.id }.toSet()
    // Uses the caller's old rows, not the stored ones, and only takes effects out; new effects are
    // applied elsewhere.
    oldHutangs.filter { it.id in ids && live(it.isDeleted) }.forEach { applyHutang(it, -1.0, supplierDao, beliDao) }
}

/** As applyHutang, for a receipt: the customer's bayar and saldo, the sale's sisaFaktur. */
private suspend fun applyPiutang(p: PiutangEntity, sign: Double, customerDao: CustomerDao, jualDao: JualDao) {
    val amount = sign * p.bayar
    p.customer?.let { customerDao.selectById(it) ?: customerDao.selectByKode(it) }?.let { c ->
        val bayar = (c.bayar ?: 0.0) + amount
        // saldoAkhir follows the supplier rule, using the new bayar.
        customerDao.upsert(c.copy(bayar = bayar, saldo = (c.saldo ?: 0.0) - amount,
            saldoAkhir = (c.saldoAwal ?: 0.0) + (c.kurangBayar ?: 0.0) - bayar))
    }
    // jualId is tried as a head id, then as a noTrx.
    p.jualId?.let { jualDao.selectHeadById(it) ?: jualDao.selectHeadByNoTrx(it) }?.let { j: JualHeadEntity ->
        val sisa = (j.sisaFaktur ?: 0.0) - amount
        jualDao.upsertHead(j.copy(sisaFaktur = sisa, lunas = if (sisa <= 0.0) 1 else 0))
    }
}

/** Writes the receipts, applies each live one and takes out live [oldPiutangs]. */
suspend fun applyPiutangInsertWithTriggers(
    piutangs: List<PiutangEntity>,
    oldPiutangs: List<PiutangEntity>,
    piutangDao: PiutangDao,
    customerDao: CustomerDao,
    jualDao: JualDao
) {
    piutangs.forEach { p ->
        piutangDao.upsert(p)
        if (live(p.isDeleted)) applyPiutang(p, 1.0, customerDao, jualDao)
    }
    // Runs after the new rows are applied. A receipt changed from 50 to 80 adds 80, then takes out
    // 50, for a net of 30.
    trPiutang_SoftDelete(piutangs, oldPiutangs, customerDao, jualDao)
}

/** Writes the (deleted) receipts and takes out the effect of those stored as live. */
suspend fun applyPiutangDeleteWithTriggers(
    piutangs: List<PiutangEntity>,
    piutangDao: PiutangDao,
    customerDao: CustomerDao,
    jualDao: JualDao
) = piutangs.forEach { p ->
    piutangDao.selectById(p.id)?.takeIf { live(it.isDeleted) }?.let { applyPiutang(it, -1.0, customerDao, jualDao) }
    // The stored effect is taken out before the upsert overwrites the stored row.
    piutangDao.upsert(p)
}

/** Update trigger: takes out the effect of each live old row replaced by a row of [newPiutangs]. */
suspend fun trPiutang_SoftDelete(
    newPiutangs: List<PiutangEntity>,
    oldPiutangs: List<PiutangEntity>,
    customerDao: CustomerDao,
    jualDao: JualDao
) {
    val ids = newPiutangs.map { it.id }.toSet()
    oldPiutangs.filter { it.id in ids && live(it.isDeleted) }.forEach { applyPiutang(it, -1.0, customerDao, jualDao) }
}
