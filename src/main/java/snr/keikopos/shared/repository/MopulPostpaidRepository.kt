package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import snr.keikopos.models.MopulPostpaidModel
import snr.keikopos.shared.network.IAKResponse

/**
 * Repository for postpaid bill payments sold through the IAK service: the transactions, the
 * price list and the calls to IAK.
 */
interface MopulPostpaidRepository {
    fun getAllFlow(): Flow<List<MopulPostpaidModel>>
    suspend fun saveTransaction(model: MopulPostpaidModel)
    suspend fun uploadUnsynced()
    fun getHistoryFlow(): Flow<List<MopulPostpaidModel>>
    suspend fun getHistory(): List<MopulPostpaidModel>
    /** Refreshes the postpaid product list from IAK; returns how many products it had. */
    suspend fun syncPricelist(iakPhone: String?, iakApiKey: String?): Int
    /**
     * refId names this request and is what checkStatus later takes; month is optional and may be
     * null.
     */
    suspend fun inquiry(iakPhone: String, iakApiKey: String, code: String, hp: String, refId: String, month: Int?): IAKResponse
    /**
     * Pays by trId rather than by refId.
     */
    suspend fun pay(iakPhone: String, iakApiKey: String, trId: String): IAKResponse
    suspend fun checkStatus(iakPhone: String, iakApiKey: String, refId: String): IAKResponse
}
