/*
 * A customer as it is serialized; CustomerMappers converts it to and from CustomerEntity, turning
 * isDeleted between a Boolean and 0 or 1.
 */
package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * Balance fields and point are nullable Doubles defaulting to 0.0.
 */
@Serializable
data class CustomerModel(
    val id: String = "",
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
    val isDeleted: Boolean = false
)
