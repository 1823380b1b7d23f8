package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A production order (SPK) for kodeProduk. The columns are the ones ProductionOrderInsertAdapter
 * binds, in the same order.
 */
@Entity(tableName = "ProductionOrder")
data class ProductionOrderEntity(
    @PrimaryKey
    val id: String,
    val noSpk: String,
    val tanggal: String? = null,
    val kodeProduk: String,
    val qtyRencana: Double = 0.0,
    val qtySelesai: Double = 0.0,
    val qtyGagal: Double = 0.0,
    val status: String = "",
    val userId: String? = null,
    val lokasi: String? = null,
    val keterangan: String? = null,
    val tglMulai: String? = null,
    val tglSelesai: String? = null,
    val rowVersion: Long = 0,
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
    val biayaProduksi: Double = 0.0,
    val tipeProduksi: String = "",
    val rekananId: String? = null,
    val tglKirim: String? = null,
    val tglTerima: String? = null,
    val kodeProduksi: String? = null
)
