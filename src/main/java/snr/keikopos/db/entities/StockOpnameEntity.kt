package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One counted line of a stock opname: the stock before (sebelum), the counted stock (sekarang)
 * and their difference (selisih) for a barang at a location.
 */
@Entity(tableName = "StockOpname")
data class StockOpnameEntity(
    @PrimaryKey
    val id: String,
    val noTrx: String,
    val tanggal: String? = null,
    val kodeBarang: String,
    val namaBarang: String? = null,
    val sebelum: Double = 0.0,
    val sekarang: Double = 0.0,
    val selisih: Double = 0.0,
    val hpp: Double = 0.0,
    val subTotal: Double = 0.0,
    val keterangan: String? = null,
    val lokasi: String = "",
    val varianId: String? = null,
    val noBatch: String? = null,
    val unitId: String? = null,
    val userId: String? = null,
    val rowVersion: Long = 0,

    // ── Sync ──
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
    val serverId: String? = null,
    val syncError: String? = null
)
