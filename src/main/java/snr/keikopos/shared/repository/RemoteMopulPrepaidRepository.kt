package snr.keikopos.shared.repository

import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import snr.keikopos.models.MoPulPricelistModel
import snr.keikopos.models.MopulPrepaidModel
import snr.keikopos.shared.network.IAKApiClient
import snr.keikopos.shared.network.IAKResponse

/**
 * Prepaid top-ups with the sync server as the store: transactions as "MopulPrepaid", the price
 * list as "MoPulPriceList". Calls to IAK go to IAK directly, as in the local repository. The
 * server is the store here, so uploadUnsynced has nothing to do.
 */
class RemoteMopulPrepaidRepository(
    private val client: HttpClient,
    private val baseUrl: String
) : MopulPrepaidRepository {

    /**
     * The flow emits one snapshot, read when it is collected, and then completes.
     */
    override fun getAllFlow(): Flow<List<MopulPrepaidModel>> = flow { emit(getHistory()) }

    override suspend fun saveTransaction(model: MopulPrepaidModel) {
        client.postRow(baseUrl, ENTITY, model)
    }

    override suspend fun uploadUnsynced() {}

    override fun getHistoryFlow(): Flow<List<MopulPrepaidModel>> = getAllFlow()

    override suspend fun getHistory(): List<MopulPrepaidModel> =
        client.getRows<MopulPrepaidModel>(baseUrl, ENTITY).filter { !it.isDeleted }.sortedByDescending { it.rowVersion }

    /**
     * Sorted by type, then by ascending sell price within a type.
     */
    override suspend fun getPricelist(): List<MoPulPricelistModel> =
        client.getRows<MoPulPricelistModel>(baseUrl, PRICE_LIST).sortedWith(compareBy({ it.mopulType }, { it.mopulPriceSell }))

    /**
     * Same products and prices as the local repository stores, upserted on the server. The
     * server keeps no delete-all, so a product IAK dropped stays listed there.
     */
    override suspend fun syncPricelist(
        iakPhone: String?,
        iakApiKey: String?,
        upsells: Map<String, Double>,
        otherUpsellPercent: Double,
    ): Int {
        if (iakPhone.isNullOrBlank() || iakApiKey.isNullOrBlank()) return 0
        val products = IAKApiClient(iakPhone, iakApiKey).getPriceList()
        // An empty answer from IAK leaves the server list as it was and reports 0.
        if (products.isEmpty()) return 0
        // Types are matched after lowercasing and trimming. A product with no type is kept.
        val excludedTypes = setOf("esiminternational", "malaysia", "singapore", "thailand", "philipines")
        val kept = products.filter { it.pulsa_type?.lowercase()?.trim().let { type -> type == null || type !in excludedTypes } }
        client.postRows(baseUrl, PRICE_LIST, kept.mapNotNull { p ->
            val code = p.pulsa_code ?: return@mapNotNull null
            val typeKey = p.pulsa_type?.lowercase()?.trim()
            val basePrice = p.pulsa_price ?: 0.0
            // A type found in upsells gets that fixed amount added. Any other type gets
            // otherUpsellPercent of the base price, so a base of 10,000 at 5 gives 10,500.
            val sell = basePrice + (upsells[typeKey] ?: (otherUpsellPercent / 100.0 * basePrice))
            MoPulPricelistModel(
                id = code, mopulId = code, mopulOp = p.pulsa_op, mopulNominal = p.pulsa_nominal,
                mopulPriceSell = Math.ceil(sell / 500.0) * 500.0, mopulType = typeKey,
                masaAktif = p.masaaktif, mopulPriceDigi = basePrice, updatedAt = 0L,
            )
        })
        // This counts all kept products, including any without a code that were not posted.
        return kept.size
    }

    override suspend fun checkBalance(iakPhone: String, iakApiKey: String): String? =
        IAKApiClient(iakPhone, iakApiKey).checkBalance()

    override suspend fun topup(iakPhone: String, iakApiKey: String, refId: String, hp: String, pulsaCode: String): IAKResponse? =
        IAKApiClient(iakPhone, iakApiKey).topup(refId, hp, pulsaCode)

    override suspend fun inquiry(iakPhone: String, iakApiKey: String, refId: String): IAKResponse? =
        IAKApiClient(iakPhone, iakApiKey).inquiry(refId)

    private companion object {
        const val ENTITY = "MopulPrepaid"
        const val PRICE_LIST = "MoPulPriceList"
    }
}
