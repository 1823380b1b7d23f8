package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Order restoran per meja. statusDapur 'SIAP' berarti pesanan sudah selesai di dapur.
 */
@Entity(tableName = "OrderRestoran")
data class OrderRestoranEntity(
    @PrimaryKey
    val id: String,
    val noTrx: String,
    val noMeja: String? = null,
    val tipeOrder: String? = null,
    val statusDapur: String? = null,
    val waktuSelesai: String? = null,
    val rowVersion: Long = 0,
    val isDeleted: Int = 0
)
