package snr.keikopos.db.dao

import snr.keikopos.db.entities.BarangEntity
import snr.keikopos.db.entities.BeliDetailEntity
import snr.keikopos.db.entities.HutangEntity
import snr.keikopos.db.entities.JualDetailEntity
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
 */

// ── Stock ──

suspend fun upsertJualDetailsWithTriggers(
    details: List<JualDetailEntity>,
    deletedDetails: List<JualDetailEntity>,
    jualDao: JualDao,
    stockDao: StockDao
) {
    TODO("[stock]")
}

suspend fun upsertBeliDetailsWithTriggers(
    details: List<BeliDetailEntity>,
    oldDetails: List<BeliDetailEntity>,
    beliDao: BeliDao,
    stockDao: StockDao
) {
    TODO("[stock]")
}

suspend fun upsertReturBeliDetailsWithTriggers(
    details: List<ReturBeliDetailEntity>,
    deletedDetails: List<ReturBeliDetailEntity>,
    returBeliDao: ReturBeliDao,
    stockDao: StockDao
) {
    TODO("[stock]")
}

suspend fun upsertStockOpnamesWithTriggers(
    opnames: List<StockOpnameEntity>,
    deletedOpnames: List<StockOpnameEntity>,
    stockOpnameDao: StockOpnameDao,
    stockDao: StockDao
) {
    TODO("[stock]")
}

/** Recomputes stok of the given stock rows from their counters and writes them back. */
suspend fun recalcStockAndPersist(stocks: List<StockEntity>, stockDao: StockDao) {
    TODO("[stock]")
}

suspend fun trg_Stock_Calculate(stocks: List<StockEntity>, stockDao: StockDao) {
    TODO("[stock]")
}

suspend fun upsertStockUseHeadWithTriggers(
    heads: List<StockUseHeadEntity>,
    deletedHeads: List<StockUseHeadEntity>,
    stockUseDao: StockUseDao
) {
    TODO("[stock]")
}

suspend fun upsertTransferStockWithTriggers(
    head: TransferStockHeadEntity,
    details: List<TransferStockDetailEntity>,
    transferStockDao: TransferStockDao,
    stockDao: StockDao
) {
    TODO("[stock]")
}

/** Writes head and details without touching stock (rows that come from the server). */
suspend fun upsertTransferStockNoTrigger(
    head: TransferStockHeadEntity,
    details: List<TransferStockDetailEntity>,
    dao: TransferStockDao
) {
    TODO("[stock]")
}

suspend fun trTransferStock_AllInOne(
    newDetails: List<TransferStockDetailEntity>,
    oldDetails: List<TransferStockDetailEntity>,
    stockDao: StockDao
) {
    TODO("[stock]")
}

// ── Master data ──

suspend fun trgBarangAllsync(
    dataBarangsNew: List<BarangEntity>,
    dataBarangsOld: List<BarangEntity>,
    multiPriceDao: BarangMultiPriceDao,
    stockDao: StockDao
) {
    TODO("[stock]")
}

suspend fun syncBarangsWithTriggers(
    list: List<BarangEntity>,
    barangDao: BarangDao,
    multiPriceDao: BarangMultiPriceDao,
    stockDao: StockDao
) {
    TODO("[stock]")
}

suspend fun syncSuppliersWithTriggers(suppliers: List<SupplierEntity>, supplierDao: SupplierDao) {
    TODO("[stock]")
}

suspend fun syncUsersWithTriggers(users: List<UserEntity>, userDao: UserDao) {
    TODO("[stock]")
}

// ── Hutang / Piutang ──

suspend fun applyHutangInsertWithTriggers(
    hutangs: List<HutangEntity>,
    hutangDao: HutangDao,
    supplierDao: SupplierDao,
    beliDao: BeliDao
) {
    TODO("[stock]")
}

suspend fun applyHutangDeleteWithTriggers(
    hutangs: List<HutangEntity>,
    hutangDao: HutangDao,
    supplierDao: SupplierDao,
    beliDao: BeliDao
) {
    TODO("[stock]")
}

suspend fun trHutang_SoftDelete(
    newHutangs: List<HutangEntity>,
    oldHutangs: List<HutangEntity>,
    supplierDao: SupplierDao,
    beliDao: BeliDao
) {
    TODO("[stock]")
}

suspend fun applyPiutangInsertWithTriggers(
    piutangs: List<PiutangEntity>,
    oldPiutangs: List<PiutangEntity>,
    piutangDao: PiutangDao,
    customerDao: CustomerDao,
    jualDao: JualDao
) {
    TODO("[stock]")
}

suspend fun applyPiutangDeleteWithTriggers(
    piutangs: List<PiutangEntity>,
    piutangDao: PiutangDao,
    customerDao: CustomerDao,
    jualDao: JualDao
) {
    TODO("[stock]")
}

suspend fun trPiutang_SoftDelete(
    newPiutangs: List<PiutangEntity>,
    oldPiutangs: List<PiutangEntity>,
    customerDao: CustomerDao,
    jualDao: JualDao
) {
    TODO("[stock]")
}
