package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Master barang. The flags stocked, bkp, status and pointEnabled are nullable; the mappers read a
 * null flag as 1.
 */
@Entity(tableName = "Barang")
data class BarangEntity(
    @PrimaryKey
    val id: String,
    val kode: String,
    val nama: String? = null,
    val jenis: String? = null,
    val satuan: String? = null,
    val hpp: Double = 0.0,
    val harga: Double = 0.0,
    val disc: Double = 0.0,
    val supplier: String? = null,
    val stocked: Int? = 1,
    val bkp: Int? = 1,
    val status: Int? = 1,
    val pointEnabled: Int? = 1,
    val created: String? = null,
    val modified: String? = null,
    val userId: String? = null,
    val tipeProduk: String? = null,
    val lastHpp: Double = 0.0,
    val rowVersion: Long = 0,

    // ── Sync ──
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
    val serverId: String? = null,
    val syncError: String? = null
)
