package snr.keikopos.db.dao

/**
 * Row of JualDao.sumQtyByBarangAndPeriode: total qty sold of one barang.
 */
data class BarangQtySum(
    val kodeBarang: String?,
    val totalQty: Double = 0.0
)
