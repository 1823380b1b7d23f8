package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * Jenis customer, hanya diambil dari server lewat DeltaSyncClient.getCustomerTypeAfter.
 */
@Serializable
@Entity(tableName = "CustomerType")
data class CustomerTypeEntity(
    @PrimaryKey
    val id: String = "",
    val rowVersion: Long = 0
)
