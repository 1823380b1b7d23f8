package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * Customer-specific price of a barang. DeltaSyncClient decodes the server's rows straight into
 * this entity, so it is @Serializable.
 */
@Serializable
@Entity(tableName = "BarangHargaCustomer")
data class BarangHargaCustomerEntity(
    @PrimaryKey
    val id: String = "",
    val rowVersion: Long = 0,

    // ── Sync ──
    val isDeleted: Int = 0,
    val isSynced: Int = 0,
    val serverId: String? = null,
    val syncError: String? = null
)
