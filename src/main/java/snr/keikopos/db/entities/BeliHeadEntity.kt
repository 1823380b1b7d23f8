package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Header pembelian dari supplier. sisa/sisaFaktur adalah hutang yang belum dibayar.
 */
@Entity(tableName = "BeliHead")
data class BeliHeadEntity(
    @PrimaryKey
    val id: String,
    val noTrx: String,
    val tanggal: String? = null,
    val jTempo: String? = null,
    val supplier: String? = null,
    val namaSupplier: String? = null,
    val total: Double = 0.0,
    val discount: Double? = 0.0,
    val discAkhir: Double? = 0.0,
    val tunai: Double? = 0.0,
    val nonTunai: Double? = 0.0,
    val bank: String? = null,
    val sisa: Double? = 0.0,
    val sisaFaktur: Double? = 0.0,
    val lunas: Int? = 1,
    val dpp: Double? = 0.0,
    val ppnRate: Double? = 0.0,
    val ppnAmount: Double? = 0.0,
    val totalBayar: Double? = 0.0,
    val userId: String? = null,
    val noDo: String? = null,
    val biayaPerolehan: Double? = 0.0,
    val rowVersion: Long = 0,

    // ── Sync ──
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
    val serverId: String? = null,
    val syncError: String? = null
)
