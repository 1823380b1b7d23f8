package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * A stock transfer head with its lines, as one unit for batch save and upload.
 */
@Serializable
data class TransferStockTransactionDto(
    val head: TransferStockHeadModel = TransferStockHeadModel(),
    val details: List<TransferStockDetailModel> = emptyList(),
)
