package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Header resep. noTrxJual diisi saat resep ditebus lewat penjualan.
 */
@Entity(tableName = "ResepHead")
data class ResepHeadEntity(
    @PrimaryKey
    val id: String,
    val noResep: String,
    val tglResep: String? = null,
    val status: String? = null,
    val noTrxJual: String? = null,
    val rowVersion: Long = 0,

    // ── Sync ──
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
    val serverId: String? = null,
    val syncError: String? = null
)
