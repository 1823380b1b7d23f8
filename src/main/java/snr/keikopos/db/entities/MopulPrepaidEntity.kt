package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A prepaid (pulsa) top-up transaction.
 */
@Entity(tableName = "MopulPrepaid")
data class MopulPrepaidEntity(
    @PrimaryKey
    val id: String,
    val rowVersion: Long = 0,

    // ── Sync ──
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
    val serverId: String? = null,
    val syncError: String? = null
)
