package snr.keikopos.shared.repository

import snr.keikopos.db.dao.StockDao

/**
 * Local-database implementation of StockRepository backed by StockDao, with the remote
 * repository as its server counterpart.
 */
class LocalStockRepository(
    private val stockDao: StockDao,
    private val remoteSource: StockRepository? = null
) : StockRepository
