package snr.keikopos.models

import kotlinx.serialization.Serializable

/** Satu transaksi penjualan: head dengan detailnya. */
@Serializable
data class JualTransactionDto(
    val head: JualHeadModel,
    val details: List<JualDetailModel> = emptyList()
)
