/*
 * Serializable head of a stock use transaction, paired with its StockUseModel lines in
 * StockUseTransactionDto.
 */
package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * isDeleted is a Boolean here, while the transfer models use an Int.
 */
@Serializable
data class StockUseHeadModel(
    val id: String = "",
    val noTrx: String = "",
    val tanggal: String? = null,
    val customer: String? = null,
    val namaCustomer: String? = null,
    val total: Double = 0.0,
    val pointused: Double = 0.0,
    val userId: String? = null,
    val rowVersion: Long = 0,
    val isDeleted: Boolean = false,
)
