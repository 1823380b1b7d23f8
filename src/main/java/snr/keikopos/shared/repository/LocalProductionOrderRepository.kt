package snr.keikopos.shared.repository

import snr.keikopos.db.dao.ProductionOrderDao

/**
 * Local-database implementation of ProductionOrderRepository backed by ProductionOrderDao, with the remote
 * repository as its server counterpart.
 */
class LocalProductionOrderRepository(
    private val productionOrderDao: ProductionOrderDao,
    private val remoteSource: ProductionOrderRepository? = null
) : ProductionOrderRepository
