package snr.keikopos.shared.repository

import snr.keikopos.db.dao.ProductionMaterialUseDao

/**
 * Local-database implementation of ProductionMaterialUseRepository backed by ProductionMaterialUseDao, with the remote
 * repository as its server counterpart.
 */
class LocalProductionMaterialUseRepository(
    private val productionMaterialUseDao: ProductionMaterialUseDao,
    private val remoteSource: ProductionMaterialUseRepository? = null
) : ProductionMaterialUseRepository
