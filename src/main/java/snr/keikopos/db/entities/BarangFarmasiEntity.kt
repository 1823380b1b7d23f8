package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Pharmacy data of a barang, one row per kodeBarang.
 */
@Entity(tableName = "BarangFarmasi")
data class BarangFarmasiEntity(
    @PrimaryKey
    val id: String,
    val kodeBarang: String,
    val rowVersion: Long = 0,

    // ── Sync ──
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
    val serverId: String? = null,
    val syncError: String? = null
)
