package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One debit or credit line of the journal entry headId; idx orders the lines.
 */
@Entity(tableName = "JurnalDetail")
data class JurnalDetailEntity(
    @PrimaryKey
    val id: String,
    val headId: String,
    val idx: Int = 0,
    val kodeAkun: String,
    val namaAkun: String? = null,
    val debet: Double = 0.0,
    val kredit: Double = 0.0,
    val keterangan: String? = null,
    val rowVersion: Long = 0,

    // ── Sync ──
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
    val serverId: String? = null,
    val syncError: String? = null
)
