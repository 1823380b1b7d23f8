package snr.keikopos.shared.repository

import snr.keikopos.db.dao.ProductionResultDao

/**
 * Local-database implementation of ProductionResultRepository backed by ProductionResultDao, with the remote
 * repository as its server counterpart.
 */
class LocalProductionResultRepository(
    private val productionResultDao: ProductionResultDao,
    private val remoteSource: ProductionResultRepository? = null
) : ProductionResultRepository
