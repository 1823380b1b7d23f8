package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A payment on supplier debt; beliId links it to the purchase it pays.
 */
@Entity(tableName = "Hutang")
data class HutangEntity(
    @PrimaryKey
    val id: String,
    val noTrx: String,
    val tanggal: String?,
    val supplier: String?,
    val namaSupplier: String?,
    val bayar: Double = 0.0,
    val tunai: Double = 0.0,
    val nonTunai: Double = 0.0,
    val bank: String? = null,
    val keterangan: String? = null,
    val beliId: String? = null,
    val userId: String? = null,
    val rowVersion: Long = 0,

    // ── Sync ──
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
    val serverId: String? = null,
    val syncError: String? = null
)
