/*
 * Answers every BarangRepository call by reading and writing the server tables over the given
 * HttpClient. Each read fetches a whole table again, drops rows whose isDeleted is set, and then
 * filters, sorts, pages and counts in memory, so no result is kept between calls. Writes post the
 * model or list as given, and deletes go by id. The version-based After reads go through a
 * DeltaSyncClient built on the same client and baseUrl.
 */
package snr.keikopos.shared.repository

import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import snr.keikopos.models.BarangModel
import snr.keikopos.models.BarangMultiPriceModel
import snr.keikopos.models.BarangUnitModel
import snr.keikopos.models.BarangVarianModel
import snr.keikopos.models.StockModel
import snr.keikopos.models.v_BarangModel

/**
 * Items on the sync server: "Barang", "BarangMultiPrice", "BarangVarian", "BarangUnit", and the
 * stock rows "Stock" (id = kode + trimmed lokasi, as in the local table). Reads filter, sort and
 * page like the DAOs; the v_Barang rows are built the way BarangDao's view query builds them.
 * The server is the store here, so the sync steps have nothing to do.
 */
class RemoteBarangRepository(
    private val client: HttpClient,
    private val baseUrl: String
) : BarangRepository {
    /**
     * Used only by the four After methods, which pass the version straight on.
     */
    private val delta = DeltaSyncClient(client, baseUrl)

    /**
     * Paging, counting and kode lookups below all start from this list, so they see the same nama
     * order and skip deleted rows.
     */
    private suspend fun live() = client.getRows<BarangModel>(baseUrl, BARANG).filter { it.isDeleted == 0 }.sortedBy { it.nama }
    /**
     * An item is kept when either its kode or its nama matches query through like.
     */
    private suspend fun filtered(query: String) = live().filter { it.kode.like(query) || it.nama.like(query) }
    private suspend fun liveStock() = client.getRows<StockModel>(baseUrl, STOCK).filter { it.isDeleted == 0 }
    /**
     * Fills multiPrices on the found model itself with a second fetch; a null item stays null and
     * costs no fetch.
     */
    private suspend fun withPrices(barang: BarangModel?) = barang?.apply { multiPrices = getMultiPriceByBarang(kode) }

    /** A v_Barang row: the item with its stok summed over [stock]. */
    private fun BarangModel.toView(stock: List<StockModel>) = v_BarangModel(
        id = id, kode = kode, nama = nama, jenis = jenis, satuan = satuan, hpp = hpp, harga = harga, disc = disc,
        supplier = supplier, stocked = stocked, bkp = bkp, status = status, created = created, modified = modified,
        userId = userId, rowVersion = rowVersion, isDeleted = isDeleted, tipeProduk = tipeProduk, lastHpp = lastHpp,
        stok = stock.filter { it.kode == kode }.sumOf { it.stok ?: 0.0 },
    )

    override fun getBarangFlow(): Flow<List<BarangModel>> = flow { emit(live()) }
    override suspend fun getBarangList(): List<BarangModel> = live()
    /**
     * Paging is done on the fetched list: with 25 live items, offset 20 and limit 10 give the last
     * 5, and an offset past the end gives an empty list.
     */
    override suspend fun getBarangPaged(limit: Long, offset: Long): List<BarangModel> = live().drop(offset.toInt()).take(limit.toInt())
    override suspend fun getFilteredBarangPaged(query: String, limit: Long, offset: Long): List<BarangModel> =
        filtered(query).drop(offset.toInt()).take(limit.toInt())
    override suspend fun getFilteredCount(query: String): Long = filtered(query).size.toLong()
    override suspend fun getBarangCount(): Int = live().size
    /**
     * Takes the first live item with that kode in nama order, then attaches its multi prices.
     */
    override suspend fun getBarangByKode(kode: String): BarangModel? = withPrices(live().firstOrNull { it.kode == kode })

    /**
     * Stock is fetched once and shared by every item's sum, rather than fetched once per item.
     */
    override suspend fun getVBarangList(): List<v_BarangModel> {
        val stock = liveStock()
        return live().map { it.toView(stock) }
    }

    override suspend fun getVBarangByKode(kode: String): v_BarangModel? =
        live().firstOrNull { it.kode == kode }?.toView(liveStock())

    /**
     * Stock is narrowed to rows whose lokasi equals the argument before summing, so stok is that
     * location's stock alone.
     */
    override suspend fun getVBarangByKodeAndLokasi(kode: String, lokasi: String): v_BarangModel? =
        live().firstOrNull { it.kode == kode }?.toView(liveStock().filter { it.lokasi == lokasi })

    /**
     * A row that exists but is marked deleted is returned as null, the same as a missing one.
     */
    override suspend fun getBarangById(id: String): BarangModel? =
        withPrices(client.getRow<BarangModel>(baseUrl, BARANG, id)?.takeIf { it.isDeleted == 0 })

    override suspend fun saveBarang(barang: BarangModel) {
        client.postRow(baseUrl, BARANG, barang)
    }

    override suspend fun saveBarangBatch(list: List<BarangModel>) {
        client.postRows(baseUrl, BARANG, list)
    }

    /** Sets the opening stock of the row; its stok moves by the same difference. */
    override suspend fun updateStockAwal(kode: String, lokasi: String, stokAwal: Double) {
        // Same key form as the local Stock table: kode "A1" with lokasi " G1 " gives "A1G1".
        val stockKey = "$kode${lokasi.trim()}"
        val stock = client.getRow<StockModel>(baseUrl, STOCK, stockKey)
        // With stok 15 and awal 5, a new opening of 8 gives stok 15 − 5 + 8 = 18; when no row
        // exists, one is created with awal and stok both equal to stokAwal.
        client.postRow(baseUrl, STOCK,
            stock?.copy(awal = stokAwal, stok = (stock.stok ?: 0.0) - (stock.awal ?: 0.0) + stokAwal)
                ?: StockModel(id = stockKey, kode = kode, lokasi = lokasi, awal = stokAwal, stok = stokAwal))
    }

    override suspend fun deleteBarang(id: String) = client.deleteRow(baseUrl, BARANG, id)

    override suspend fun getBarangAfter(version: Long): List<BarangModel> = delta.getBarangAfter(version)

    /** Nothing to pull into the server itself; answers 0. */
    override suspend fun syncWithServer(remoteSource: BarangRepository): Long = 0L
    /**
     * The server is the store, so there is nothing to download, force or upload.
     */
    override suspend fun downloadDelta() {}
    override suspend fun forceDownloadAll() {}
    override suspend fun uploadUnsynced() {}

    // Multi Price
    private suspend fun liveMultiPrices() =
        client.getRows<BarangMultiPriceModel>(baseUrl, MULTI_PRICE).filter { it.isDeleted == 0 }.sortedBy { it.qty }
    /**
     * Results keep the qty order of liveMultiPrices, smallest first.
     */
    override suspend fun getMultiPriceByBarang(barangKode: String): List<BarangMultiPriceModel> =
        liveMultiPrices().filter { it.kode == barangKode }
    override suspend fun getMultiPriceByBarcode(barcode: String): List<BarangMultiPriceModel> =
        liveMultiPrices().filter { it.barcode == barcode }
    override suspend fun saveMultiPrice(model: BarangMultiPriceModel) {
        client.postRow(baseUrl, MULTI_PRICE, model)
    }
    override suspend fun deleteMultiPrice(id: String) = client.deleteRow(baseUrl, MULTI_PRICE, id)
    override suspend fun getMultiPriceAfter(version: Long): List<BarangMultiPriceModel> = delta.getMultiPriceAfter(version)

    // Barang Varian
    override suspend fun getBarangVarianByBarang(kodeBarang: String): List<BarangVarianModel> =
        client.getRows<BarangVarianModel>(baseUrl, VARIAN).filter { it.kodeBarang == kodeBarang }
    override suspend fun saveBarangVarian(list: List<BarangVarianModel>) {
        client.postRows(baseUrl, VARIAN, list)
    }
    override suspend fun getBarangVarianAfter(version: Long): List<BarangVarianModel> = delta.getBarangVarianAfter(version)

    // Barang Unit
    private suspend fun liveUnits() = client.getRows<BarangUnitModel>(baseUrl, UNIT).filter { it.isDeleted == 0 }
    override suspend fun getBarangUnitByBarang(kodeBarang: String): List<BarangUnitModel> =
        liveUnits().filter { it.kodeBarang == kodeBarang }
    /**
     * Returns the first live unit with that barcode, or null when none matches.
     */
    override suspend fun getBarangUnitByBarcode(barcode: String): BarangUnitModel? = liveUnits().firstOrNull { it.barcode == barcode }
    override suspend fun saveBarangUnit(list: List<BarangUnitModel>) {
        client.postRows(baseUrl, UNIT, list)
    }
    override suspend fun getBarangUnitAfter(version: Long): List<BarangUnitModel> = delta.getBarangUnitAfter(version)

    // Stock per lokasi
    override suspend fun getStockPerLokasi(kode: String): List<StockPerLokasi> =
        liveStock().filter { it.kode == kode }.map { StockPerLokasi(lokasi = it.lokasi ?: "", stok = it.stok ?: 0.0) }

    /**
     * Table names shared by every read and write above.
     */
    private companion object {
        const val BARANG = "Barang"
        const val MULTI_PRICE = "BarangMultiPrice"
        const val VARIAN = "BarangVarian"
        const val UNIT = "BarangUnit"
        const val STOCK = "Stock"
    }
}
