/*
 * Stores prepaid top-up transactions and a product price list in local DAOs, and exposes the
 * transactions as flows or lists of models. Saved transactions get sync status 0, and
 * uploadUnsynced pushes them to an optional remote repository, setting each to 1 after it is sent.
 * syncPricelist fetches products through IAKApiClient, drops some types, computes a rounded
 * selling price and replaces the stored list.
 */
package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import snr.keikopos.db.dao.MoPulPriceListDao
import snr.keikopos.db.dao.MopulPrepaidDao
import snr.keikopos.db.entities.MoPulPriceListEntity
import snr.keikopos.models.MoPulPricelistModel
import snr.keikopos.models.MopulPrepaidModel
import snr.keikopos.models.toEntity
import snr.keikopos.models.toModel
import snr.keikopos.shared.network.IAKApiClient
import snr.keikopos.shared.network.IAKResponse

/**
 * Repository backed by the local DAOs. Uploading is skipped when [remoteSource] is null.
 */
class LocalMopulPrepaidRepository(
    private val mopulDao: MopulPrepaidDao,
    private val priceListDao: MoPulPriceListDao,
    private val remoteSource: MopulPrepaidRepository? = null,
) : MopulPrepaidRepository {

    /**
     * Each emission of the DAO flow is converted row by row to models, and getHistoryFlow does the
     * same.
     */
    override fun getAllFlow(): Flow<List<MopulPrepaidModel>> =
        mopulDao.selectAll().map { list -> list.map { it.toModel() } }

    override suspend fun saveTransaction(model: MopulPrepaidModel) {
        mopulDao.upsert(model.toEntity())
        // A saved transaction is marked with sync status 0, so it shows up in selectUnsynced.
        mopulDao.updateSyncStatus(model.id, 0, null)
    }

    override suspend fun uploadUnsynced() {
        // With no remote configured, rows stay at status 0 and nothing is counted.
        if (remoteSource == null) return
        val unsynced = mopulDao.selectUnsynced()
        if (unsynced.isEmpty()) return
        // Each row is sent to the remote before it is marked; a failure leaves the rest unsynced.
        unsynced.forEach { entity ->
            remoteSource.saveTransaction(entity.toModel())
            mopulDao.updateSyncStatus(entity.id, 1, null)
        }
        // Reached only if every row was sent, and it records the full number of rows read.
        SyncTracker.addUploaded("PPOBPrepaid", unsynced.size)
    }

    override fun getHistoryFlow(): Flow<List<MopulPrepaidModel>> =
        mopulDao.selectAll().map { list -> list.map { it.toModel() } }

    /**
     * Takes only the first emission of the flow, giving a one-time snapshot.
     */
    override suspend fun getHistory(): List<MopulPrepaidModel> =
        mopulDao.selectAll().first().map { it.toModel() }

    override suspend fun getPricelist(): List<MoPulPricelistModel> =
        priceListDao.selectAllList().map { it.toModel() }

    override suspend fun syncPricelist(
        iakPhone: String?,
        iakApiKey: String?,
        upsells: Map<String, Double>,
        otherUpsellPercent: Double,
    ): Int {
        // Missing or blank credentials return 0 without a network call and leave the stored list
        // as it was.
        if (iakPhone.isNullOrBlank() || iakApiKey.isNullOrBlank()) return 0
        val client = IAKApiClient(iakPhone, iakApiKey)
        val products = client.getPriceList()

        // An empty response returns before deleteAll, so the previous list is kept.
        if (products.isEmpty()) return 0
        // The old list is cleared before any insert, so an exception in the loop leaves only the
        // rows already upserted.
        priceListDao.deleteAll()

        val excludedTypes = setOf(
            "esiminternational", "malaysia", "singapore", "thailand", "philipines"
        )
        val filteredProducts = products
            .filter {
                val type = it.pulsa_type?.lowercase()?.trim()
                // Products with no type are kept, and type matching ignores case and surrounding
                // spaces.
                type == null || type !in excludedTypes
            }
        filteredProducts.forEach { p ->
            val code = p.pulsa_code ?: return@forEach
            val typeKey = p.pulsa_type?.lowercase()?.trim()
            val basePrice = (p.pulsa_price ?: 0.0)
            // A type found in upsells adds that fixed amount, otherwise a percentage of the base
            // is added. For example, a base of 10,200 at 2 percent gives 10,404, which rounds up
            // to 10,500, while an exact 10,000 stays 10,000.
            val upsell = upsells[typeKey] ?: (otherUpsellPercent / 100.0 * basePrice)
            val sell = basePrice + upsell
            // Round the selling price up to the next multiple of 500
            val roundedSell = Math.ceil(sell / 500.0) * 500.0

            priceListDao.upsert(
                MoPulPriceListEntity(
                    id = code,
                    mopulId = code,
                    mopulOp = p.pulsa_op,
                    mopulNominal = p.pulsa_nominal,
                    mopulPriceSell = roundedSell,
                    mopulType = typeKey,
                    masaAktif = p.masaaktif,
                    mopulPriceDigi = p.pulsa_price ?: 0.0,
                    updatedAt = 0L,
                )
            )
        }

        return filteredProducts.size
    }

    /**
     * This call, topup and inquiry each build a new client from the given credentials and return
     * its result directly.
     */
    override suspend fun checkBalance(iakPhone: String, iakApiKey: String): String? {
        return IAKApiClient(iakPhone, iakApiKey).checkBalance()
    }

    override suspend fun topup(iakPhone: String, iakApiKey: String, refId: String, hp: String, pulsaCode: String): IAKResponse? {
        return IAKApiClient(iakPhone, iakApiKey).topup(refId, hp, pulsaCode)
    }

    override suspend fun inquiry(iakPhone: String, iakApiKey: String, refId: String): IAKResponse? {
        return IAKApiClient(iakPhone, iakApiKey).inquiry(refId)
    }
}
