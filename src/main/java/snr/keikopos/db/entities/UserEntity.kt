package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * User aplikasi (kasir, admin). userName dan password dipakai untuk login lokal; isActive = 1
 * untuk user yang boleh login.
 */
@Entity(tableName = "Users")
data class UserEntity(
    @PrimaryKey
    val id: String,
    val userId: String? = null,
    val userName: String? = null,
    val password: String? = null,
    val isActive: Int = 1,
    val rowVersion: Long = 0,

    // ── Sync ──
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
    val serverId: String? = null,
    val syncError: String? = null
)
