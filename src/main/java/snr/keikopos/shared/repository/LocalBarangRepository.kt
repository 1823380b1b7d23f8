/*
 * Implements BarangRepository over local DAOs for items, multi-prices and stock, and reaches
 * variant and unit tables through DatabaseHelper.database; reads map entities to models. Item
 * writes upsert the row first and then run trigger functions that update stock and multi-price
 * rows from the new and old entities. When a remoteSource is given, syncWithServer pulls rows
 * newer than each table's highest local row version and stores them as synced. uploadUnsynced
 * pushes rows still flagged unsynced in chunks of ten and marks each chunk synced once its upload
 * succeeds. Variant and unit failures are caught, so item and multi-price sync still complete.
 */
package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import snr.keikopos.db.DatabaseHelper
import snr.keikopos.db.dao.BarangDao
import snr.keikopos.db.dao.BarangMultiPriceDao
import snr.keikopos.db.dao.StockDao
import snr.keikopos.models.BarangModel
import snr.keikopos.models.BarangMultiPriceModel
import snr.keikopos.models.BarangUnitModel
import snr.keikopos.models.BarangVarianModel
import snr.keikopos.models.toEntity
import snr.keikopos.models.toModel
import snr.keikopos.models.toUnitModel
import snr.keikopos.models.toVarianModel
import snr.keikopos.models.v_BarangModel
import snr.keikopos.db.entities.StockEntity

/**
 * Implementasi lokal menggunakan Room/DAO.
 * Mendukung sinkronisasi delta dan paging.
 */
class LocalBarangRepository(
    private val barangDao: BarangDao,
    private val barangMultiPriceDao: BarangMultiPriceDao,
    private val stockDao: StockDao, // Injected
    private val remoteSource: BarangRepository? = null
) : BarangRepository {

    override fun getBarangFlow(): Flow<List<BarangModel>> =
        barangDao.selectAllFlow().map { entities ->
            entities.map { it.toModel() }
        }

    override suspend fun getBarangList(): List<BarangModel> =
        barangDao.selectAllList().map { it.toModel() }

    override suspend fun getBarangPaged(limit: Long, offset: Long): List<BarangModel> =
        barangDao.selectPaged(limit, offset).map { it.toModel() }

    override suspend fun getFilteredBarangPaged(query: String, limit: Long, offset: Long): List<BarangModel> =
        barangDao.selectFilteredPaged(query, limit, offset).map { it.toModel() }

    override suspend fun getFilteredCount(query: String): Long =
        barangDao.selectFilteredCount(query)

    /**
     * Loads every item row just to take the list size, whereas getFilteredCount gets its number
     * from a DAO count query.
     */
    override suspend fun getBarangCount(): Int =
        barangDao.selectAllList().size

    override suspend fun getBarangByKode(kode: String): BarangModel? =
        barangDao.selectByKode(kode)?.toModel()?.apply {
            // Multi-prices come from a second query keyed by the item code, not from the item row
            // itself.
            multiPrices = getMultiPriceByBarang(kode)
        }

    override suspend fun getVBarangList(): List<v_BarangModel> =
        barangDao.selectAllVBarang()

    override suspend fun getVBarangByKode(kode: String): v_BarangModel? =
        barangDao.selectByKode(kode)

    override suspend fun getVBarangByKodeAndLokasi(kode: String, lokasi: String): v_BarangModel? =
        barangDao.selectByKodeAndLokasi(kode, lokasi)

    override suspend fun getBarangById(id: String): BarangModel? =
        barangDao.selectById(id)?.toModel()?.apply {
            // Looked up by id, but the multi-prices are still keyed by the code of the loaded
            // item.
            multiPrices = getMultiPriceByBarang(this.kode)
        }

    override suspend fun saveBarang(barang: BarangModel) {
        // The old row must be read before the upsert; reading it afterwards would return the new
        // row, and the trigger would see no difference to act on.
        val oldEnt = barangDao.selectEntityById(barang.id)
        val newEnt = barang.toEntity()
        barangDao.upsert(newEnt)

        // Jalankan trigger barang (stok & multi-harga)
        snr.keikopos.db.dao.trgBarangAllsync(
            dataBarangsNew = listOf(newEnt),
            dataBarangsOld = listOfNotNull(oldEnt), // Kosong bila barang baru
            multiPriceDao = barangMultiPriceDao,
            stockDao = stockDao
        )
    }

    override suspend fun saveBarangBatch(list: List<BarangModel>) {
        // Unlike saveBarang, no old rows are read here; syncBarangsWithTriggers is given barangDao
        // instead of old entities.
        val entities = list.map { it.toEntity() }
        entities.forEach { barangDao.upsert(it) }
        
        // Jalankan trigger untuk seluruh batch
        snr.keikopos.db.dao.syncBarangsWithTriggers(
            list = entities,
            barangDao = barangDao,
            multiPriceDao = barangMultiPriceDao,
            stockDao = stockDao
        )
    }

    override suspend fun updateStockAwal(kode: String, lokasi: String, stokAwal: Double) {
        // Update Local
        val stockKey = "$kode${lokasi.trim()}"
        val stock = stockDao.selectById(stockKey)
        
        // A new stock row starts with stok equal to stokAwal and hpp 0, and no calculation trigger
        // runs for it.
        if (stock == null) {
            stockDao.upsert(StockEntity(
                id = stockKey,
                kode = kode,
                lokasi = lokasi,
                stok = stokAwal,
                hpp = 0.0,
                awal = stokAwal
            ))
        } else {
            // Update existing and trigger calc
            val updated = stock.copy(
                awal = stokAwal
            )
            // Only awal changes here; trg_Stock_Calculate then recalculates the row from the
            // updated value.
            stockDao.upsert(updated)
            
            // Trigger Calculation
             snr.keikopos.db.dao.trg_Stock_Calculate(listOf(updated), stockDao)
        }

        // Sync to Remote if available
        try {
            // Runs after the local write. A remote failure is only logged, so the local change
            // stays and no unsynced flag records it.
            remoteSource?.updateStockAwal(kode, lokasi, stokAwal)
        } catch (e: Exception) {
            println("[LocalBarangRepository] remote updateStockAwal failed: ${e.message}")
        }
    }

    override suspend fun deleteBarang(id: String) {
        // Does nothing when the id is unknown; a found row is kept with isDeleted set rather than
        // removed.
        barangDao.selectEntityById(id)?.let { barang ->
            // Tandai terhapus dan belum tersinkron (agar terunggah); trigger menghapus stok dan multi-harga
            val deleted = barang.copy(isDeleted = 1, isSynced = 0)
            barangDao.upsert(deleted)
            snr.keikopos.db.dao.trgBarangAllsync(listOf(deleted), listOf(barang), barangMultiPriceDao, stockDao)
        }
    }

    override suspend fun getBarangAfter(version: Long): List<BarangModel> =
        barangDao.selectAfter(version).map { it.toModel() }

    /**
     * Passing null makes every table start from its own highest local row version.
     */
    override suspend fun syncWithServer(remoteSource: BarangRepository): Long =
        syncWithServer(remoteSource, null)

    /**
     * Tarik perubahan terbaru dari server (Delta Sync) secara tangguh.
     */
    suspend fun syncWithServer(remoteSource: BarangRepository, forcedVersion: Long?): Long {
        // 1. Dapatkan versi terakhir yang kita miliki
        val lastVersion = forcedVersion ?: barangDao.getMaxRowVersion() ?: 0L
        val delta = remoteSource.getBarangAfter(lastVersion)
        
        if (delta.isNotEmpty()) {
            // Memperbarui atau menambah data baru
            barangDao.upsertBatch(delta.map { it.toEntity().copy(isSynced = 1) })
        }

        // 1b. Sinkronisasi Multi-Harga
        val lastMPVersion = forcedVersion ?: barangMultiPriceDao.getMaxRowVersion() ?: 0L
        val deltaMP = remoteSource.getMultiPriceAfter(lastMPVersion)
        if (deltaMP.isNotEmpty()) {
            // Multi-price entities are stored as returned by toEntity, with no isSynced
            // override.
            barangMultiPriceDao.upsertBatch(deltaMP.map { it.toEntity() })
        }

        // 1c. Sinkronisasi Varian
        try {
            // Kept inside its own try, so a DAO or remote failure skips only variant sync and the
            // unit step still runs.
            val lastBVVersion = forcedVersion ?: DatabaseHelper.database.barangVarianDao().getMaxRowVersion() ?: 0L
            val deltaBV = remoteSource.getBarangVarianAfter(lastBVVersion)
            if (deltaBV.isNotEmpty()) {
                DatabaseHelper.database.barangVarianDao().upsert(deltaBV.map { it.toEntity().copy(isSynced = 1) })
            }
        } catch (e: Exception) {
            // Kegagalan sinkronisasi varian diabaikan
        }

        // 1d. Sinkronisasi Unit
        try {
            val lastBUVersion = forcedVersion ?: DatabaseHelper.database.barangUnitDao().getMaxRowVersion() ?: 0L
            val deltaBU = remoteSource.getBarangUnitAfter(lastBUVersion)
            if (deltaBU.isNotEmpty()) {
                DatabaseHelper.database.barangUnitDao().upsert(deltaBU.map { it.toEntity().copy(isSynced = 1) })
            }
        } catch (e: Exception) {
            // Kegagalan sinkronisasi unit diabaikan
        }

        // 2. Lacak hasil sinkronisasi
        if (delta.isNotEmpty() || deltaMP.isNotEmpty()) {
            SyncTracker.addRetrieved("Barang", delta.size)
            SyncTracker.addRetrieved("MultiPrice", deltaMP.size)
        }
        
        // 3. Kembalikan versi terbaru berdasarkan versi maksimum di DB saat ini
        return barangDao.getMaxRowVersion() ?: lastVersion
    }

    /**
     * Perintah sinkronisasi satu sisi: Unduh pembaruan dari server.
     */
    override suspend fun downloadDelta() {
        // Without a remote source this returns silently instead of failing.
        val remote = remoteSource ?: return
        syncWithServer(remote)
    }

    /**
     * PAKSA sinkronisasi penuh: Unduh SEMUA dari server (meskipun versi cocok).
     */
    override suspend fun forceDownloadAll() {
        val remote = remoteSource ?: return
        syncWithServer(remote, 0L) // Ikat syncWithServer ke 0 agar lolos filter delta
    }

    /**
     * Perintah sinkronisasi satu sisi: Unggah data yang belum disinkronkan ke server.
     */
    override suspend fun uploadUnsynced() {
        val remote = remoteSource ?: return

        // 1. Unggah Barang
        val unsynced = barangDao.selectUnsynced()
        var successCount = 0
        // For example, 23 unsynced rows upload as chunks of 10, 10 and 3. A failed chunk stays
        // unsynced for the next call, and the chunks after it are still tried.
        unsynced.chunked(10).forEach { chunk ->
            try {
                // Upload chunk sebagai batch
                remote.saveBarangBatch(chunk.map { it.toModel() })
                
                // Update semua status lokal untuk chunk yang berhasil ini
                chunk.forEach { barangDao.updateSyncStatus(it.id, 1, null) }
                // Counts only rows in chunks that uploaded, so the tracked number can be lower
                // than unsynced.size.
                successCount += chunk.size
            } catch (e: Exception) {
                println("[LocalBarangRepository] Batch upload barang failed: ${e.message}")
            }
        }
        if (successCount > 0) SyncTracker.addUploaded("Barang", successCount)

        // 2. Unggah Varian
        try {
            // The outer try also catches failures while reading unsynced variants, so unit upload
            // still runs.
            val unsyncedBV = DatabaseHelper.database.barangVarianDao().selectUnsynced()
            var bvSuccessCount = 0
            unsyncedBV.chunked(10).forEach { chunk ->
                try {
                    remote.saveBarangVarian(chunk.map { it.toVarianModel() })
                    chunk.forEach { DatabaseHelper.database.barangVarianDao().updateSyncStatus(it.id, 1, null) }
                    bvSuccessCount += chunk.size
                } catch (e: Exception) {
                    println("[LocalBarangRepository] Batch upload BarangVarian failed: ${e.message}")
                }
            }
            if (bvSuccessCount > 0) SyncTracker.addUploaded("BarangVarian", bvSuccessCount)
        } catch (e: Exception) {
            // Kegagalan unggah varian diabaikan
        }

        // 3. Unggah Unit
        try {
            // Same chunked pattern as variants: rows are marked synced per chunk, only after that
            // chunk's remote save returns.
            val unsyncedBU = DatabaseHelper.database.barangUnitDao().selectUnsynced()
            var buSuccessCount = 0
            unsyncedBU.chunked(10).forEach { chunk ->
                try {
                    remote.saveBarangUnit(chunk.map { it.toUnitModel() })
                    chunk.forEach { DatabaseHelper.database.barangUnitDao().updateSyncStatus(it.id, 1, null) }
                    buSuccessCount += chunk.size
                } catch (e: Exception) {
                    println("[LocalBarangRepository] Batch upload BarangUnit failed: ${e.message}")
                }
            }
            if (buSuccessCount > 0) SyncTracker.addUploaded("BarangUnit", buSuccessCount)
        } catch (e: Exception) {
            // Kegagalan unggah unit diabaikan
        }
    }

    override suspend fun getMultiPriceByBarang(barangKode: String): List<BarangMultiPriceModel> =
        barangMultiPriceDao.selectByKode(barangKode).map { it.toModel() }

    override suspend fun getMultiPriceByBarcode(barcode: String): List<BarangMultiPriceModel> =
        barangMultiPriceDao.selectByBarcode(barcode).map { it.toModel() }

    override suspend fun saveMultiPrice(model: BarangMultiPriceModel) {
        // Unlike saveBarang, no trigger runs and no remote call is made.
        barangMultiPriceDao.upsert(model.toEntity())
    }

    override suspend fun deleteMultiPrice(id: String) {
        // Unlike deleteBarang, this calls deleteById directly and runs no trigger.
        barangMultiPriceDao.deleteById(id)
    }

    /**
     * syncWithServer calls this on the remote instance to get multi-price rows newer than a
     * version.
     */
    override suspend fun getMultiPriceAfter(version: Long): List<BarangMultiPriceModel> =
        barangMultiPriceDao.selectAfter(version).map { it.toModel() }

    override suspend fun getStockPerLokasi(kode: String): List<StockPerLokasi> =
        stockDao.selectByKode(kode).map {
            StockPerLokasi(
                lokasi = it.lokasi ?: "",
                stok = it.stok
            )
        }

    override suspend fun getBarangVarianByBarang(kodeBarang: String): List<BarangVarianModel> {
        // Ambil langsung dari DB lokal; kosong bila gagal
        return try {
            val db = DatabaseHelper.database
            db.barangVarianDao().selectByBarang(kodeBarang).map { it.toVarianModel() }
        } catch (e: Exception) {
            // Any exception yields an empty list, so callers cannot tell a failed read from an
            // item that has no variants.
            emptyList()
        }
    }

    /**
     * The remote save is not wrapped in a try, so a remote failure propagates and the local upsert
     * is skipped. When remoteSource is null, the rows are still stored with isSynced 1.
     */
    override suspend fun saveBarangVarian(list: List<BarangVarianModel>) {
        // 1. Sync ke Remote terlebih dahulu
        remoteSource?.saveBarangVarian(list)
        
        // 2. Update Local
        val db = DatabaseHelper.database
        db.barangVarianDao().upsert(list.map { it.toEntity().copy(isSynced = 1) })
    }

    override suspend fun getBarangVarianAfter(version: Long): List<BarangVarianModel> {
        val db = DatabaseHelper.database
        return db.barangVarianDao().selectAfter(version).map { it.toVarianModel() }
    }

    override suspend fun getBarangUnitByBarang(kodeBarang: String): List<BarangUnitModel> {
        val db = DatabaseHelper.database
        return db.barangUnitDao().selectByBarang(kodeBarang).map { it.toUnitModel() }
    }

    override suspend fun getBarangUnitByBarcode(barcode: String): BarangUnitModel? {
        val db = DatabaseHelper.database
        return db.barangUnitDao().selectByBarcode(barcode)?.toUnitModel()
    }

    override suspend fun saveBarangUnit(list: List<BarangUnitModel>) {
        // 1. Sync ke Remote terlebih dahulu
        var synced = 1
        try {
            // Unlike variants, a remote unit failure is only logged, and the local rows are still
            // stored, with isSynced 0 so uploadUnsynced sends them later.
            remoteSource?.saveBarangUnit(list)
        } catch (e: Exception) { 
            println("[LocalBarangRepository] Remote saveBarangUnit failed: ${e.message}") 
            synced = 0
        }
        
        // 2. Update Local
        val db = DatabaseHelper.database
        // For example, if the remote call throws, every unit in the list is stored with isSynced 0
        // and is picked up by uploadUnsynced later.
        db.barangUnitDao().upsert(list.map { it.toEntity().copy(isSynced = synced) })
    }

    /**
     * syncWithServer calls this on the remote instance to fetch unit rows after the last local row
     * version.
     */
    override suspend fun getBarangUnitAfter(version: Long): List<BarangUnitModel> {
        val db = DatabaseHelper.database
        return db.barangUnitDao().selectAfter(version).map { it.toUnitModel() }
    }
}
