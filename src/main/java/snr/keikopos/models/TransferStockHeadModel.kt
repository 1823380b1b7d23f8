/*
 * Serializable head of a stock transfer, holding the source and target locations with its total
 * and item count.
 */
package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * isDeleted is an Int, matching the detail lines, and total and totalItem default to 0.0.
 */
@Serializable
data class TransferStockHeadModel(
    val id: String = "",
    val noTrx: String = "",
    val tanggal: String? = null,
    val lokasiAsal: String? = null,
    val lokasiTujuan: String? = null,
    val total: Double = 0.0,
    val totalItem: Double = 0.0,
    val keterangan: String? = null,
    val userId: String? = null,
    val rowVersion: Long = 0,
    val isDeleted: Int = 0,
)
