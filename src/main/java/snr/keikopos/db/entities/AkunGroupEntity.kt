package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Second level of the chart of accounts, under the category aktcat_id.
 */
@Entity(tableName = "AkunGroup")
data class AkunGroupEntity(
    @PrimaryKey
    val aktclass_id: Int,
    val aktcat_id: Int = 0,
    val aktclass_nama: String = ""
) {
    /**
     * Getters only. Queries filter on aktclass_id and aktcat_id.
     */
    val id: Int get() = aktclass_id
    val categoryId: Int get() = aktcat_id
    val nama: String get() = aktclass_nama
}
