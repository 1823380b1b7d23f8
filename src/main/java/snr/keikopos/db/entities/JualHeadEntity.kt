/*
 * Room entity for one row of the JualHead table, keyed by the string id. Its columns hold amounts,
 * payment and tax values, and sync bookkeeping fields at the end.
 */
package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index on noTrx means inserting a second row with an existing noTrx breaks the
 * constraint, so the conflict strategy of the insert call decides the outcome.
 */
@Entity(
    tableName = "JualHead",
    indices = [Index(value = ["noTrx"], unique = true)]
)
/**
 * Only id, noTrx, tanggal, jTempo, customer and namaCustomer must be passed; the others default,
 * with lunas set to 1 and userId to "admin".
 */
data class JualHeadEntity(
    @PrimaryKey
    val id: String,
    val noTrx: String,
    val tanggal: String?,
    val jTempo: String?,
    val customer: String?,
    val namaCustomer: String?,
    val total: Double = 0.0,
    val discount: Double? = 0.0,
    val discAkhir: Double? = 0.0,
    val charge: Double? = 0.0,
    val bayar: Double? = 0.0,
    val sisa: Double? = 0.0,
    val sisaFaktur: Double? = 0.0,
    val lunas: Int? = 1,
    val tunai: Double? = 0.0,
    val nonTunai: Double? = 0.0,
    val bank: String? = null,
    val pointPay: Double? = 0.0,
    val pointGet: Double? = 0.0,
    val change: Double? = 0.0,
    val dpp: Double? = 0.0,
    val ppnRate: Double? = 0.0,
    val ppnAmount: Double? = 0.0,
    val totalBayar: Double? = 0.0,
    val metodeBayar: String? = null,
    val noBG: String? = null,
    val tglBG: String? = null,
    val jatuhTempoBG: String? = null,
    val bankBG: String? = null,
    val userId: String? = "admin",
    val rowVersion: Long = 0,

    // ── Sync ──
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
    val serverId: String? = null,
    val syncError: String? = null
)
