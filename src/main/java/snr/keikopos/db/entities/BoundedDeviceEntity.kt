package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A device bound to this licence; hardwareId stays counted after the row is deleted.
 */
@Entity(tableName = "BoundedDevice")
data class BoundedDeviceEntity(
    @PrimaryKey
    val id: String,
    val deviceId: String? = null,
    val terminalId: String? = null,
    val hardwareId: String? = null,
    val rowVersion: Long = 0,

    // ── Sync ──
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
    val serverId: String? = null,
    val syncError: String? = null
)
