package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A journal entry. tanggal is local date-time text ("2024-03-01T08:15:30"), which the reports and
 * the period queries compare as text; isPosted and isAuto are 1 or 0.
 */
@Entity(tableName = "JurnalHead")
data class JurnalHeadEntity(
    @PrimaryKey
    val id: String,
    val noTrx: String,
    val tanggal: String,
    val jenisTrx: String? = null,
    val nominal: Double = 0.0,
    val keterangan: String? = null,
    val sourceTable: String? = null,
    val sourceId: String? = null,
    val isPosted: Int = 0,
    val isAuto: Int = 0,
    val userId: String? = null,
    val rowVersion: Long = 0,

    // ── Sync ──
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
    val serverId: String? = null,
    val syncError: String? = null
)
