package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Top level of the chart of accounts (AKTIVA, PASSIVA, ...). Columns keep the server's names;
 * id and nama read them under the names the mappers and reports use.
 */
@Entity(tableName = "AkunCategory")
data class AkunCategoryEntity(
    @PrimaryKey
    val aktcat_id: Int,
    val aktcat_nama: String = ""
) {
    /**
     * These getters have no backing field, so Room maps no column to them. Queries must use
     * aktcat_id and aktcat_nama.
     */
    val id: Int get() = aktcat_id
    val nama: String get() = aktcat_nama
}
