package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Links a function kode (KAS, HPP, ...) to the ledger account kodeAkun. ConnectedAccountSeeder
 * writes the columns kode and namaAkun; the mappers read them as functionCode and keterangan.
 */
@Entity(tableName = "ConnectedAccount")
data class ConnectedAccountEntity(
    @PrimaryKey
    val id: String,
    val kode: String = "",
    val kodeAkun: String = "",
    val namaAkun: String? = null,
    val rowVersion: Long = 0,
    val isDeleted: Int = 0
) {
    /**
     * No column backs these getters. SQL has to filter on kode and namaAkun.
     */
    val functionCode: String get() = kode
    val keterangan: String? get() = namaAkun
}
