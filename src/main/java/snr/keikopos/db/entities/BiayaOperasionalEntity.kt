package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An operating expense; kodeAkun is the ledger account it is booked to.
 */
@Entity(tableName = "BiayaOperasional")
data class BiayaOperasionalEntity(
    @PrimaryKey
    val id: String,
    val noTrx: String,
    val tanggal: String?,
    val kodeBiaya: String? = null,
    val namaBiaya: String? = null,
    val jumlah: Double = 0.0,
    val tunai: Double = 0.0,
    val nonTunai: Double = 0.0,
    val bank: String? = null,
    val keterangan: String? = null,
    val kodeAkun: String? = null,
    val userId: String? = null,
    val lokasi: String? = null,
    val rowVersion: Long = 0,

    // ── Sync ──
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
    val serverId: String? = null,
    val syncError: String? = null
)
