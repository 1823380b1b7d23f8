package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Satu baris detail resep, milik head lewat noResep dan urut menurut idx.
 */
@Entity(tableName = "ResepDetail")
data class ResepDetailEntity(
    @PrimaryKey
    val id: String,
    val noResep: String,
    val idx: Int = 0,
    val rowVersion: Long = 0,

    // ── Sync ──
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
    val serverId: String? = null,
    val syncError: String? = null
)
