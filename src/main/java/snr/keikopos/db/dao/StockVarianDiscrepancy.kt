package snr.keikopos.db.dao

/**
 * Row of StockDao.selectStockVarianDiscrepancy: the stock of a barang in Stock (stokInduk) against
 * the sum of its variants' stock (stokVarian).
 */
data class StockVarianDiscrepancy(
    val kode: String,
    val nama: String? = null,
    val stokInduk: Double = 0.0,
    val stokVarian: Double = 0.0
)
