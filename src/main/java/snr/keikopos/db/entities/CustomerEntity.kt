package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Master customer. saldoAkhir = saldoAwal + kurangBayar - bayar; saldo ikut naik dengan sisa
 * penjualan kredit, point dengan point yang didapat dan dipakai.
 */
@Entity(tableName = "Customer")
data class CustomerEntity(
    @PrimaryKey
    val id: String,
    val kode: String? = null,
    val nama: String? = null,
    val saldoAwal: Double? = 0.0,
    val kurangBayar: Double? = 0.0,
    val bayar: Double? = 0.0,
    val saldo: Double? = 0.0,
    val saldoAkhir: Double? = 0.0,
    val point: Double? = 0.0,
    val updatedAt: Long? = null,
    val rowVersion: Long = 0,

    // ── Sync ──
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
    val serverId: String? = null,
    val syncError: String? = null
)
