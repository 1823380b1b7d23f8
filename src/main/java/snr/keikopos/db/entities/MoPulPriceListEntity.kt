package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A prepaid product from the IAK price list; id is the product code. Not synced: the list is
 * rebuilt from IAK.
 */
@Entity(tableName = "MoPulPriceList")
data class MoPulPriceListEntity(
    @PrimaryKey
    val id: String,
    val mopulId: String,
    val mopulOp: String? = null,
    val mopulNominal: String? = null,
    val mopulPriceSell: Double = 0.0,
    val mopulType: String? = null,
    val masaAktif: String? = null,
    val mopulPriceDigi: Double = 0.0,
    val updatedAt: Long = 0L
)
