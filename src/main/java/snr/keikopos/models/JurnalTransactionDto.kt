package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * A journal entry with its lines, as uploaded and downloaded together.
 */
@Serializable
data class JurnalTransactionDto(
    val head: JurnalHeadModel = JurnalHeadModel(),
    val details: List<JurnalDetailModel> = emptyList()
)
