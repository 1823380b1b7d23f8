package snr.keikopos.models

import kotlinx.serialization.Serializable

/** Transaksi penjualan pending (isDeleted = 2) yang dimuat kembali: head dengan detailnya. */
@Serializable
data class PendingLoadResponse(
    val head: JualHeadModel,
    val details: List<JualDetailModel> = emptyList()
)
