package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Baris keranjang restoran yang belum dibayar, dikelompokkan per meja (mejaId).
 */
@Entity(tableName = "RestoCart")
data class RestoCartEntity(
    @PrimaryKey
    val id: String,
    val mejaId: String
)
