/*
 * Serializable line of a stock transfer from lokasiAsal to lokasiTujuan, grouped under
 * TransferStockHeadModel in TransferStockTransactionDto.
 */
package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * isDeleted is an Int rather than a Boolean, so it travels as a number. konversi defaults to 1.0,
 * and the numeric fields are non-nullable.
 */
@Serializable
data class TransferStockDetailModel(
    val id: String = "",
    val noTrx: String? = null,
    val idx: Int? = null,
    val tanggal: String? = null,
    val kodeBarang: String? = null,
    val namaBarang: String? = null,
    val hpp: Double = 0.0,
    val qty: Double = 0.0,
    val satuan: String? = null,
    val satuan2: String? = null,
    val konversi: Double = 1.0,
    val lokasiAsal: String? = null,
    val lokasiTujuan: String? = null,
    val varianId: String? = null,
    val noBatch: String? = null,
    val unitId: String? = null,
    val rowVersion: Long = 0,
    val isDeleted: Int = 0,
)
