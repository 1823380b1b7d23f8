package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A cash-out entry booked against kodeAkun.
 */
@Entity(tableName = "KasKeluar")
data class KasKeluarEntity(
    @PrimaryKey
    val id: String,
    val noTrx: String,
    val tanggal: String?,
    val kodeAkun: String?,
    val jumlah: Double = 0.0,
    val keterangan: String = "",
    val userId: String = "",
    val lokasi: String = "",
    val rowVersion: Long = 0,

    // ── Sync ──
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
    val serverId: String? = null,
    val syncError: String? = null
)
