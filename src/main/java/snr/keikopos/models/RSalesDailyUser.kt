package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * A row of the server's R_Sales_DailyUser, only fetched through DeltaSyncClient.getDailyUserAfter.
 */
@Serializable
data class RSalesDailyUser(
    val id: String = "",
    val rowVersion: Long = 0
)
