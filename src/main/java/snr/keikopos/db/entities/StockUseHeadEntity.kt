package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Header of a stock use (pemakaian barang) transaction; its lines are StockUseDetailEntity rows
 * with the same noTrx.
 */
@Entity(tableName = "StockUseHead")
data class StockUseHeadEntity(
    @PrimaryKey
    val id: String,
    val noTrx: String,
    val tanggal: String? = null,
    val customer: String? = null,
    val namaCustomer: String? = null,
    val total: Double = 0.0,
    val pointused: Double = 0.0,
    val userId: String? = null,
    val rowVersion: Long = 0,

    // ── Sync ──
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
    val serverId: String? = null,
    val syncError: String? = null
)
