package snr.keikopos.models

import kotlinx.serialization.Serializable

/** Satu transaksi retur beli: head dengan detailnya. */
@Serializable
data class ReturBeliTransactionDto(
    val head: ReturBeliHeadModel,
    val details: List<ReturBeliModel> = emptyList()
)
