package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Catatan untuk satu item order (urutItem) dalam satu transaksi, dengan tambahan harganya.
 * Urutan parameter mengikuti OrderItemNoteDao_Impl.
 */
@Entity(tableName = "OrderItemNote")
data class OrderItemNoteEntity(
    @PrimaryKey
    val id: String,
    val noTrx: String,
    val urutItem: Int,
    val catatan: String,
    val qty: Double = 0.0,
    val tambahanHarga: Double = 0.0,
    val rowVersion: Long = 0,

    // ── Sync ──
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
    val serverId: String? = null,
    val syncError: String? = null
)
