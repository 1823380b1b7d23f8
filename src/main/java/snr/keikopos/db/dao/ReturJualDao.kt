package snr.keikopos.db.dao

import androidx.room.Dao

/**
 * Retur penjualan (tabel ReturJualHead dan ReturJualDetail).
 */
@Dao
interface ReturJualDao
