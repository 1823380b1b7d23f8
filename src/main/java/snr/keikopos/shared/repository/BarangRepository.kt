/*
 * Declares the contract for BarangModel storage. It offers a live Flow, one-shot lists, limit and
 * offset paging with a filtered count, and lookups by kode, id and lokasi. It also covers writes,
 * deletes and version-based sync calls. Child records for multi price, varian and unit, plus stock
 * per lokasi, are fetched by barang kode or barcode.
 */
package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import snr.keikopos.models.BarangModel
import snr.keikopos.models.BarangMultiPriceModel
import snr.keikopos.models.BarangUnitModel
import snr.keikopos.models.BarangVarianModel
import snr.keikopos.models.v_BarangModel

interface BarangRepository {
    fun getBarangFlow(): Flow<List<BarangModel>>
    suspend fun getBarangList(): List<BarangModel>
    suspend fun getBarangPaged(limit: Long, offset: Long): List<BarangModel>
    suspend fun getFilteredBarangPaged(query: String, limit: Long, offset: Long): List<BarangModel>
    /**
     * Takes the same query string as getFilteredBarangPaged, but returns Long where getBarangCount
     * returns Int.
     */
    suspend fun getFilteredCount(query: String): Long
    suspend fun getBarangCount(): Int
    suspend fun getBarangByKode(kode: String): BarangModel?
    suspend fun getVBarangList(): List<v_BarangModel>
    suspend fun getVBarangByKode(kode: String): v_BarangModel?
    suspend fun getVBarangByKodeAndLokasi(kode: String, lokasi: String): v_BarangModel?
    suspend fun getBarangById(id: String): BarangModel?
    suspend fun saveBarang(barang: BarangModel)
    suspend fun saveBarangBatch(list: List<BarangModel>)
    /**
     * Addresses a single stock row by both kode and lokasi together.
     */
    suspend fun updateStockAwal(kode: String, lokasi: String, stokAwal: Double)
    suspend fun deleteBarang(id: String)
    suspend fun getBarangAfter(version: Long): List<BarangModel>
    /**
     * The remote side is itself a BarangRepository, so one interface describes both ends of the
     * sync.
     */
    suspend fun syncWithServer(remoteSource: BarangRepository): Long
    suspend fun downloadDelta()
    suspend fun forceDownloadAll()
    suspend fun uploadUnsynced()

    // Multi Price
    suspend fun getMultiPriceByBarang(barangKode: String): List<BarangMultiPriceModel>
    suspend fun getMultiPriceByBarcode(barcode: String): List<BarangMultiPriceModel>
    suspend fun saveMultiPrice(model: BarangMultiPriceModel)
    suspend fun deleteMultiPrice(id: String)
    suspend fun getMultiPriceAfter(version: Long): List<BarangMultiPriceModel>

    // Barang Varian
    suspend fun getBarangVarianByBarang(kodeBarang: String): List<BarangVarianModel>
    suspend fun saveBarangVarian(list: List<BarangVarianModel>)
    suspend fun getBarangVarianAfter(version: Long): List<BarangVarianModel>

    // Barang Unit
    suspend fun getBarangUnitByBarang(kodeBarang: String): List<BarangUnitModel>
    /**
     * A barcode here yields at most one unit, whereas getMultiPriceByBarcode yields a list.
     */
    suspend fun getBarangUnitByBarcode(barcode: String): BarangUnitModel?
    suspend fun saveBarangUnit(list: List<BarangUnitModel>)
    suspend fun getBarangUnitAfter(version: Long): List<BarangUnitModel>

    // Stock per lokasi
    suspend fun getStockPerLokasi(kode: String): List<StockPerLokasi>
}
