package snr.keikopos.shared.network

import kotlinx.serialization.Serializable

/**
 * The `data` object IAK answers for a prepaid top-up or status inquiry and for a postpaid
 * inquiry, payment or status check. Prepaid answers carry [rc], postpaid ones [response_code]
 * ("00" is success for both); [tr_id] from a postpaid inquiry is what [IAKApiClient.payPostpaid] takes.
 */
@Serializable
data class IAKResponse(
    val ref_id: String? = null,
    val tr_id: Long? = null,
    val code: String? = null,
    val hp: String? = null,
    val tr_name: String? = null,
    val price: Double? = null,
    val status: Int? = null,
    val rc: String? = null,
    val response_code: String? = null,
    val message: String? = null,
)
