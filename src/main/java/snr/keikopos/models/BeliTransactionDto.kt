package snr.keikopos.models

import kotlinx.serialization.Serializable

/** Satu transaksi pembelian: head dengan detailnya. */
@Serializable
data class BeliTransactionDto(
    val head: BeliHeadModel,
    val details: List<BeliDetailModel> = emptyList()
)
