package snr.keikopos.db.dao

/**
 * Row of JualDao.selectTopProducts: a barang with its total qty sold.
 */
data class TopProductSum(
    val kodeBarang: String?,
    val namaBarang: String? = null,
    val totalQty: Double = 0.0
)
