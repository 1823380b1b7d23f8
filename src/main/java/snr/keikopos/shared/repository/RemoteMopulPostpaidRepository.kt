package snr.keikopos.shared.repository

import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import snr.keikopos.models.MopulPostpaidModel
import snr.keikopos.shared.network.IAKApiClient
import snr.keikopos.shared.network.IAKResponse

/**
 * Postpaid bill payments with the sync server as the store: transactions as "MopulPostpaid", the
 * price list as "MopulPricelistPostpaid". Calls to IAK go to IAK directly, as in the local
 * repository. The server is the store here, so uploadUnsynced has nothing to do.
 */
class RemoteMopulPostpaidRepository(
    private val client: HttpClient,
    private val baseUrl: String
) : MopulPostpaidRepository {

    /**
     * The flow emits one snapshot, read when it is collected, and then completes. Later changes on
     * the server do not reach collectors.
     */
    override fun getAllFlow(): Flow<List<MopulPostpaidModel>> = flow { emit(getHistory()) }

    override suspend fun saveTransaction(model: MopulPostpaidModel) {
        client.postRow(baseUrl, ENTITY, model)
    }

    override suspend fun uploadUnsynced() {}

    override fun getHistoryFlow(): Flow<List<MopulPostpaidModel>> = getAllFlow()

    /**
     * Soft-deleted rows are hidden, and the highest rowVersion comes first.
     */
    override suspend fun getHistory(): List<MopulPostpaidModel> =
        client.getRows<MopulPostpaidModel>(baseUrl, ENTITY).filter { !it.isDeleted }.sortedByDescending { it.rowVersion }

    /**
     * Same products as the local repository stores, upserted on the server as "MopulPricelistPostpaid"
     * rows (id and code are the product code, type lowercased and trimmed).
     */
    override suspend fun syncPricelist(iakPhone: String?, iakApiKey: String?): Int {
        // Without both credentials IAK is never called and 0 is reported.
        if (iakPhone.isNullOrBlank() || iakApiKey.isNullOrBlank()) return 0
        val codes = IAKApiClient(iakPhone, iakApiKey).getPostpaidPriceList()
        // A product with no code is skipped, because the code is also its row id.
        client.postRows(baseUrl, PRICE_LIST, codes.mapNotNull { p ->
            val code = p.code ?: return@mapNotNull null
            buildJsonObject {
                put("id", code); put("code", code); put("name", p.name)
                put("type", p.type?.lowercase()?.trim()); put("updatedAt", 0L)
            }
        })
        // This counts every product IAK returned, including any without a code that were not
        // posted.
        return codes.size
    }

    override suspend fun inquiry(iakPhone: String, iakApiKey: String, code: String, hp: String, refId: String, month: Int?): IAKResponse =
        IAKApiClient(iakPhone, iakApiKey).inquiryPostpaid(code, hp, refId, month)

    override suspend fun pay(iakPhone: String, iakApiKey: String, trId: String): IAKResponse =
        IAKApiClient(iakPhone, iakApiKey).payPostpaid(trId)

    override suspend fun checkStatus(iakPhone: String, iakApiKey: String, refId: String): IAKResponse =
        IAKApiClient(iakPhone, iakApiKey).checkStatusPostpaid(refId)

    private companion object {
        const val ENTITY = "MopulPostpaid"
        const val PRICE_LIST = "MopulPricelistPostpaid"
    }
}
