package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Third level of the chart of accounts, under the group aktclass_id.
 */
@Entity(tableName = "AkunHeader")
data class AkunHeaderEntity(
    @PrimaryKey
    val aktord_id: Int,
    val aktclass_id: Int = 0,
    val aktord_nama: String = ""
) {
    /**
     * Getters only. Queries use aktord_id and aktclass_id.
     */
    val id: Int get() = aktord_id
    val groupId: Int get() = aktclass_id
    val nama: String get() = aktord_nama
}
