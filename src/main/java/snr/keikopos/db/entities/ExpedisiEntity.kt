/*
 * Room entity for the Expedisi table: an id, a nama that defaults to the empty string, and the
 * sync columns. HutangExpedisiEntity refers to a row through expedisiId.
 */
package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "Expedisi")
data class ExpedisiEntity(
    @PrimaryKey
    val id: String,
    val nama: String = "",
    val rowVersion: Long = 0,

    // ── Sync ──
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
    val serverId: String? = null,
    val syncError: String? = null
)
