package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A giro (BG). status is BEREDAR or JATUH_TEMPO while active; noTrx is the transaction it pays.
 */
@Entity(tableName = "BilyetGiro")
data class BilyetGiroEntity(
    @PrimaryKey
    val id: String,
    val noBG: String? = null,
    val noTrx: String? = null,
    val tanggal: String? = null,
    val jatuhTempo: String? = null,
    val tipe: String? = null,
    val status: String? = null,
    val rowVersion: Long = 0,

    // ── Sync ──
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
    val serverId: String? = null,
    val syncError: String? = null
)
