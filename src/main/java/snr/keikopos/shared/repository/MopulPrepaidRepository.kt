package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import snr.keikopos.models.MoPulPricelistModel
import snr.keikopos.models.MopulPrepaidModel
import snr.keikopos.shared.network.IAKResponse

/**
 * Repository for prepaid top-ups (pulsa and the like) sold through the IAK service: the
 * transactions, the price list and the calls to IAK.
 */
interface MopulPrepaidRepository {
    fun getAllFlow(): Flow<List<MopulPrepaidModel>>
    suspend fun saveTransaction(model: MopulPrepaidModel)
    suspend fun uploadUnsynced()
    fun getHistoryFlow(): Flow<List<MopulPrepaidModel>>
    suspend fun getHistory(): List<MopulPrepaidModel>
    /**
     * The stored price list as last refreshed by syncPricelist, where upsells and
     * otherUpsellPercent are applied.
     */
    suspend fun getPricelist(): List<MoPulPricelistModel>
    /** Refreshes the price list from IAK; returns how many products were stored. */
    suspend fun syncPricelist(
        iakPhone: String?,
        iakApiKey: String?,
        upsells: Map<String, Double>,
        otherUpsellPercent: Double,
    ): Int
    /**
     * The balance comes back as a String, or null; parse it before any arithmetic.
     */
    suspend fun checkBalance(iakPhone: String, iakApiKey: String): String?
    suspend fun topup(iakPhone: String, iakApiKey: String, refId: String, hp: String, pulsaCode: String): IAKResponse?
    suspend fun inquiry(iakPhone: String, iakApiKey: String, refId: String): IAKResponse?
}
