/*
 * Declares the Room database: the entities list sets the tables, and each abstract getter returns
 * a DAO whose implementation Room generates. DatabaseHelper holds the instance the repositories
 * share, and every table is reached through these getters. Several getters, such as biayaDao or
 * jenisDao, return interfaces that declare no methods. BarangHargaCustomerEntity and
 * CustomerTypeEntity get tables but no getter of their own.
 */
package snr.keikopos.db

import androidx.room.Database
import androidx.room.RoomDatabase
import snr.keikopos.db.dao.AkunCategoryDao
import snr.keikopos.db.dao.AkunDao
import snr.keikopos.db.dao.AkunGroupDao
import snr.keikopos.db.dao.AkunHeaderDao
import snr.keikopos.db.dao.BarangDao
import snr.keikopos.db.dao.BarangFarmasiDao
import snr.keikopos.db.dao.BarangMultiPriceDao
import snr.keikopos.db.dao.BarangUnitDao
import snr.keikopos.db.dao.BarangVarianDao
import snr.keikopos.db.dao.BatchStockDao
import snr.keikopos.db.dao.BeliDao
import snr.keikopos.db.dao.BiayaDao
import snr.keikopos.db.dao.BiayaOperasionalDao
import snr.keikopos.db.dao.BillOfMaterialsDao
import snr.keikopos.db.dao.BilyetGiroDao
import snr.keikopos.db.dao.BoundedDeviceDao
import snr.keikopos.db.dao.ConnectedAccountDao
import snr.keikopos.db.dao.CustomerDao
import snr.keikopos.db.dao.DailyUserDao
import snr.keikopos.db.dao.DiskonOverrideDao
import snr.keikopos.db.dao.EDCDao
import snr.keikopos.db.dao.ExpedisiDao
import snr.keikopos.db.dao.HakAksesDao
import snr.keikopos.db.dao.HutangDao
import snr.keikopos.db.dao.HutangExpedisiDao
import snr.keikopos.db.dao.JenisDao
import snr.keikopos.db.dao.JualDao
import snr.keikopos.db.dao.JualVoidDao
import snr.keikopos.db.dao.JurnalDetailDao
import snr.keikopos.db.dao.JurnalHeadDao
import snr.keikopos.db.dao.KasKeluarDao
import snr.keikopos.db.dao.KasMasukDao
import snr.keikopos.db.dao.LokasiDao
import snr.keikopos.db.dao.MoPulPriceListDao
import snr.keikopos.db.dao.MopulPostpaidDao
import snr.keikopos.db.dao.MopulPrepaidDao
import snr.keikopos.db.dao.MopulPricelistPostpaidDao
import snr.keikopos.db.dao.OrderItemNoteDao
import snr.keikopos.db.dao.OrderRestoranDao
import snr.keikopos.db.dao.PerusahaanDao
import snr.keikopos.db.dao.PiutangDao
import snr.keikopos.db.dao.ProductionMaterialUseDao
import snr.keikopos.db.dao.ProductionOrderDao
import snr.keikopos.db.dao.ProductionResultDao
import snr.keikopos.db.dao.ResepDetailDao
import snr.keikopos.db.dao.ResepHeadDao
import snr.keikopos.db.dao.RestoCartDao
import snr.keikopos.db.dao.ReturBeliDao
import snr.keikopos.db.dao.ReturJualDao
import snr.keikopos.db.dao.SaldoAkunDao
import snr.keikopos.db.dao.StockDao
import snr.keikopos.db.dao.StockOpnameDao
import snr.keikopos.db.dao.StockUseDao
import snr.keikopos.db.dao.SupplierDao
import snr.keikopos.db.dao.TransferStockDao
import snr.keikopos.db.dao.UangMukaSupplierDao
import snr.keikopos.db.dao.UserDao
import snr.keikopos.db.entities.AkunCategoryEntity
import snr.keikopos.db.entities.AkunEntity
import snr.keikopos.db.entities.AkunGroupEntity
import snr.keikopos.db.entities.AkunHeaderEntity
import snr.keikopos.db.entities.BarangEntity
import snr.keikopos.db.entities.BarangFarmasiEntity
import snr.keikopos.db.entities.BarangHargaCustomerEntity
import snr.keikopos.db.entities.BarangMultiPriceEntity
import snr.keikopos.db.entities.BarangUnitEntity
import snr.keikopos.db.entities.BarangVarianEntity
import snr.keikopos.db.entities.BatchStockEntity
import snr.keikopos.db.entities.BeliDetailEntity
import snr.keikopos.db.entities.BeliHeadEntity
import snr.keikopos.db.entities.BiayaOperasionalEntity
import snr.keikopos.db.entities.BilyetGiroEntity
import snr.keikopos.db.entities.BoundedDeviceEntity
import snr.keikopos.db.entities.ConnectedAccountEntity
import snr.keikopos.db.entities.CustomerEntity
import snr.keikopos.db.entities.CustomerTypeEntity
import snr.keikopos.db.entities.DiskonOverrideEntity
import snr.keikopos.db.entities.ExpedisiEntity
import snr.keikopos.db.entities.HutangEntity
import snr.keikopos.db.entities.HutangExpedisiEntity
import snr.keikopos.db.entities.JualDetailEntity
import snr.keikopos.db.entities.JualHeadEntity
import snr.keikopos.db.entities.JualVoidEntity
import snr.keikopos.db.entities.JurnalDetailEntity
import snr.keikopos.db.entities.JurnalHeadEntity
import snr.keikopos.db.entities.KasKeluarEntity
import snr.keikopos.db.entities.KasMasukEntity
import snr.keikopos.db.entities.MoPulPriceListEntity
import snr.keikopos.db.entities.MopulPostpaidEntity
import snr.keikopos.db.entities.MopulPrepaidEntity
import snr.keikopos.db.entities.MopulPricelistPostpaidEntity
import snr.keikopos.db.entities.OrderItemNoteEntity
import snr.keikopos.db.entities.OrderRestoranEntity
import snr.keikopos.db.entities.PiutangEntity
import snr.keikopos.db.entities.ProductionOrderEntity
import snr.keikopos.db.entities.ResepDetailEntity
import snr.keikopos.db.entities.ResepHeadEntity
import snr.keikopos.db.entities.RestoCartEntity
import snr.keikopos.db.entities.ReturBeliDetailEntity
import snr.keikopos.db.entities.ReturBeliHeadEntity
import snr.keikopos.db.entities.ReturJualDetailEntity
import snr.keikopos.db.entities.ReturJualHeadEntity
import snr.keikopos.db.entities.StockEntity
import snr.keikopos.db.entities.StockOpnameEntity
import snr.keikopos.db.entities.StockUseDetailEntity
import snr.keikopos.db.entities.StockUseHeadEntity
import snr.keikopos.db.entities.SupplierEntity
import snr.keikopos.db.entities.TransferStockDetailEntity
import snr.keikopos.db.entities.TransferStockHeadEntity
import snr.keikopos.db.entities.UangMukaSupplierEntity
import snr.keikopos.db.entities.UserEntity

/**
 * The app's local database: one table per entity, one DAO per getter. Open it with
 * Room.databaseBuilder(KeikoDatabase::class.java, path).build().
 */
@Database(
    entities = [
        AkunCategoryEntity::class,
        AkunEntity::class,
        AkunGroupEntity::class,
        AkunHeaderEntity::class,
        BarangEntity::class,
        BarangFarmasiEntity::class,
        BarangHargaCustomerEntity::class,
        BarangMultiPriceEntity::class,
        BarangUnitEntity::class,
        BarangVarianEntity::class,
        BatchStockEntity::class,
        BeliDetailEntity::class,
        BeliHeadEntity::class,
        BiayaOperasionalEntity::class,
        BilyetGiroEntity::class,
        BoundedDeviceEntity::class,
        ConnectedAccountEntity::class,
        CustomerEntity::class,
        CustomerTypeEntity::class,
        DiskonOverrideEntity::class,
        ExpedisiEntity::class,
        HutangEntity::class,
        HutangExpedisiEntity::class,
        JualDetailEntity::class,
        JualHeadEntity::class,
        JualVoidEntity::class,
        JurnalDetailEntity::class,
        JurnalHeadEntity::class,
        KasKeluarEntity::class,
        KasMasukEntity::class,
        MoPulPriceListEntity::class,
        MopulPostpaidEntity::class,
        MopulPrepaidEntity::class,
        MopulPricelistPostpaidEntity::class,
        OrderItemNoteEntity::class,
        OrderRestoranEntity::class,
        PiutangEntity::class,
        ProductionOrderEntity::class,
        ResepDetailEntity::class,
        ResepHeadEntity::class,
        RestoCartEntity::class,
        ReturBeliDetailEntity::class,
        ReturBeliHeadEntity::class,
        ReturJualDetailEntity::class,
        ReturJualHeadEntity::class,
        StockEntity::class,
        StockOpnameEntity::class,
        StockUseDetailEntity::class,
        StockUseHeadEntity::class,
        SupplierEntity::class,
        TransferStockDetailEntity::class,
        TransferStockHeadEntity::class,
        UangMukaSupplierEntity::class,
        UserEntity::class,
    ],
    version = 1,
    exportSchema = false
)
/**
 * version = 1 with no migrations. If the entity list or any entity's columns change, Room's schema
 * hash check fails when an existing file is opened, unless the version is raised and the builder
 * is given a migration or a destructive fallback. exportSchema = false means no schema JSON is
 * written, so there is no recorded schema to compare a migration against.
 */
abstract class KeikoDatabase : RoomDatabase() {
    // Offers only an upsert and an unfiltered list ordered by aktcat_id.
    abstract fun akunCategoryDao(): AkunCategoryDao
    // Its lists hide soft-deleted accounts, but selectByKodeAkun still finds one by code, so a
    // code lookup can return an account the lists do not show.
    abstract fun akunDao(): AkunDao
    // AkunGroup rows come back unfiltered, ordered by aktclass_id.
    abstract fun akunGroupDao(): AkunGroupDao
    // AkunHeader rows come back unfiltered, ordered by aktord_id.
    abstract fun akunHeaderDao(): AkunHeaderDao
    // In its v_Barang queries, stok is summed from the Stock table in SQL, so stock figures follow
    // what is written there.
    abstract fun barangDao(): BarangDao
    abstract fun barangFarmasiDao(): BarangFarmasiDao
    // Price rows per item kode or barcode, sorted by qty; deleteById only flags the row, it does
    // not remove it.
    abstract fun barangMultiPriceDao(): BarangMultiPriceDao
    abstract fun barangUnitDao(): BarangUnitDao
    // Variants keyed by kodeBarang; selectById also returns a soft-deleted variant.
    abstract fun barangVarianDao(): BarangVarianDao
    abstract fun batchStockDao(): BatchStockDao
    // Purchase heads and lines have separate upserts, so saving a whole purchase takes both calls;
    // the heads Flow emits again whenever Room sees BeliHead change.
    abstract fun beliDao(): BeliDao
    // BiayaDao declares no methods, so this getter offers nothing to call yet.
    abstract fun biayaDao(): BiayaDao
    abstract fun biayaOperasionalDao(): BiayaOperasionalDao
    // BillOfMaterialsDao declares no methods either.
    abstract fun billOfMaterialsDao(): BillOfMaterialsDao
    abstract fun bilyetGiroDao(): BilyetGiroDao
    abstract fun boundedDeviceDao(): BoundedDeviceDao
    // Only upsert exists, so links can be written but not read back through this DAO.
    abstract fun connectedAccountDao(): ConnectedAccountDao
    // Customer lookups hide soft-deleted rows, except selectById and the sync queries; the Flow
    // and the list both sort by nama.
    abstract fun customerDao(): CustomerDao
    // DailyUserDao declares no methods.
    abstract fun dailyUserDao(): DailyUserDao
    // Only the upload pair: read the unsynced rows, then mark each with isSynced and serverId.
    abstract fun diskonOverrideDao(): DiskonOverrideDao
    // EDCDao declares no methods.
    abstract fun edcDao(): EDCDao
    abstract fun expedisiDao(): ExpedisiDao
    // HakAksesDao declares no methods.
    abstract fun hakAksesDao(): HakAksesDao
    abstract fun hutangDao(): HutangDao
    abstract fun hutangExpedisiDao(): HutangExpedisiDao
    // JenisDao declares no methods.
    abstract fun jenisDao(): JenisDao
    // Named elsewhere by BarangQtySum, the row type of its sumQtyByBarangAndPeriode, and by
    // BeliDao's cutoff query, which follows the same rule as its selectAfterWithCutoff.
    abstract fun jualDao(): JualDao
    // Only an upsert is declared, so voids can be recorded but not read back through this DAO.
    abstract fun jualVoidDao(): JualVoidDao
    abstract fun jurnalDetailDao(): JurnalDetailDao
    abstract fun jurnalHeadDao(): JurnalHeadDao
    abstract fun kasKeluarDao(): KasKeluarDao
    abstract fun kasMasukDao(): KasMasukDao
    abstract fun lokasiDao(): LokasiDao
    abstract fun moPulPriceListDao(): MoPulPriceListDao
    abstract fun mopulPostpaidDao(): MopulPostpaidDao
    abstract fun mopulPrepaidDao(): MopulPrepaidDao
    abstract fun mopulPricelistPostpaidDao(): MopulPricelistPostpaidDao
    abstract fun orderItemNoteDao(): OrderItemNoteDao
    abstract fun orderRestoranDao(): OrderRestoranDao
    abstract fun perusahaanDao(): PerusahaanDao
    abstract fun piutangDao(): PiutangDao
    abstract fun productionMaterialUseDao(): ProductionMaterialUseDao
    abstract fun productionOrderDao(): ProductionOrderDao
    abstract fun productionResultDao(): ProductionResultDao
    abstract fun resepDetailDao(): ResepDetailDao
    abstract fun resepHeadDao(): ResepHeadDao
    abstract fun restoCartDao(): RestoCartDao
    abstract fun returBeliDao(): ReturBeliDao
    abstract fun returJualDao(): ReturJualDao
    abstract fun saldoAkunDao(): SaldoAkunDao
    // BarangDao's v_Barang queries read the Stock table in their own SQL, not through this DAO.
    abstract fun stockDao(): StockDao
    abstract fun stockOpnameDao(): StockOpnameDao
    abstract fun stockUseDao(): StockUseDao
    abstract fun supplierDao(): SupplierDao
    abstract fun transferStockDao(): TransferStockDao
    abstract fun uangMukaSupplierDao(): UangMukaSupplierDao
    abstract fun userDao(): UserDao
}
