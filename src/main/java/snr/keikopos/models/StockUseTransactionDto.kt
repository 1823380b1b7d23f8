package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * A stock use head with its lines, as one unit for batch save and upload.
 */
@Serializable
data class StockUseTransactionDto(
    val head: StockUseHeadModel = StockUseHeadModel(),
    val details: List<StockUseModel> = emptyList(),
)
