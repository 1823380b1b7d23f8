package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A postpaid product from the IAK price list; id is the product code. Not synced.
 */
@Entity(tableName = "MopulPricelistPostpaid")
data class MopulPricelistPostpaidEntity(
    @PrimaryKey
    val id: String,
    val code: String,
    val name: String? = null,
    val type: String? = null,
    val updatedAt: Long = 0L
)
