package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Debt to the Expedisi row expedisiId.
 */
@Entity(tableName = "HutangExpedisi")
data class HutangExpedisiEntity(
    @PrimaryKey
    val id: String,
    val expedisiId: String = "",
    val tanggal: String? = null,
    val jumlah: Double = 0.0,
    val rowVersion: Long = 0,

    // ── Sync ──
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
    val serverId: String? = null,
    val syncError: String? = null
)
