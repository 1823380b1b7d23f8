/*
 * Stores postpaid transactions through a local DAO, exposes them as flows, and pushes pending ones
 * to an optional remote repository of the same interface. saveTransaction upserts a row and resets
 * its sync status, so that a later uploadUnsynced call sends it and marks it done. syncPricelist
 * replaces the stored pricelist with one fetched through IAKApiClient. inquiry, pay and
 * checkStatus each build a new client from the given credentials and return its response
 * unchanged.
 */
package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import snr.keikopos.db.dao.MopulPostpaidDao
import snr.keikopos.db.dao.MopulPricelistPostpaidDao
import snr.keikopos.db.entities.MopulPricelistPostpaidEntity
import snr.keikopos.models.MopulPostpaidModel
import snr.keikopos.models.toEntity
import snr.keikopos.models.toModel
import snr.keikopos.shared.network.IAKApiClient
import snr.keikopos.shared.network.IAKResponse

/**
 * With no remoteSource, uploadUnsynced returns at once and records stay local.
 */
class LocalMopulPostpaidRepository(
    private val mopulDao: MopulPostpaidDao,
    private val pricelistDao: MopulPricelistPostpaidDao,
    private val remoteSource: MopulPostpaidRepository? = null
) : MopulPostpaidRepository {

    override fun getAllFlow(): Flow<List<MopulPostpaidModel>> =
        mopulDao.selectAll().map { list -> list.map { it.toModel() } }

    override suspend fun saveTransaction(model: MopulPostpaidModel) {
        mopulDao.upsert(model.toEntity())
        // A saved transaction is given status 0, so uploadUnsynced selects it.
        mopulDao.updateSyncStatus(model.id, 0, null)
    }

    override suspend fun uploadUnsynced() {
        if (remoteSource == null) return
        val unsynced = mopulDao.selectUnsynced()
        if (unsynced.isEmpty()) return
        
        // Each record is sent to the remote, then set to status 1 with a null third argument; a
        // failure stops here and leaves the rest unsynced.
        unsynced.forEach { trans -> 
            remoteSource.saveTransaction(trans.toModel())
            mopulDao.updateSyncStatus(trans.id, 1, null)
        }
        // This is reached only if every upload succeeded, so it counts all selected records.
        SyncTracker.addUploaded("PPOBPostpaid", unsynced.size)
    }

    override fun getHistoryFlow(): Flow<List<MopulPostpaidModel>> =
        mopulDao.selectAll().map { list -> list.map { it.toModel() } }

    override suspend fun getHistory(): List<MopulPostpaidModel> =
        mopulDao.selectAll().first().map { it.toModel() }

    override suspend fun syncPricelist(iakPhone: String?, iakApiKey: String?): Int {
        if (iakPhone.isNullOrBlank() || iakApiKey.isNullOrBlank()) return 0
        val client = IAKApiClient(iakPhone, iakApiKey)
        val products = client.getPostpaidPriceList()
        if (products.isEmpty()) return 0

        // The old list is cleared only after a non-empty fetch, so an empty result keeps it.
        pricelistDao.deleteAll()
        products.forEach { p ->
            val code = p.code ?: return@forEach
            val entity = MopulPricelistPostpaidEntity(
                code,
                code,
                p.name,
                p.type?.lowercase()?.trim(),
                0L
            )
            pricelistDao.upsert(entity)
        }
        return products.size
    }

    /**
     * A null month is passed through unchanged to the client.
     */
    override suspend fun inquiry(iakPhone: String, iakApiKey: String, code: String, hp: String, refId: String, month: Int?): IAKResponse {
        val client = IAKApiClient(iakPhone, iakApiKey)
        return client.inquiryPostpaid(code, hp, refId, month)
    }

    override suspend fun pay(iakPhone: String, iakApiKey: String, trId: String): IAKResponse {
        val client = IAKApiClient(iakPhone, iakApiKey)
        return client.payPostpaid(trId)
    }

    override suspend fun checkStatus(iakPhone: String, iakApiKey: String, refId: String): IAKResponse {
        val client = IAKApiClient(iakPhone, iakApiKey)
        return client.checkStatusPostpaid(refId)
    }
}
