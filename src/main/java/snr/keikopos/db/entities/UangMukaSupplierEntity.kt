package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An advance paid to supplier; sisa is what is left to use, lunas is 1 once it is used up.
 */
@Entity(tableName = "UangMukaSupplier")
data class UangMukaSupplierEntity(
    @PrimaryKey
    val id: String,
    val supplier: String = "",
    val tanggal: String? = null,
    val sudahDigunakan: Double = 0.0,
    val sisa: Double = 0.0,
    val noTrx: String? = null,
    val lunas: Int = 0,
    val rowVersion: Long = 0,

    // ── Sync ──
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
    val serverId: String? = null,
    val syncError: String? = null
)
