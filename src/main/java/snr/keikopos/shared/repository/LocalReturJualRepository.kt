package snr.keikopos.shared.repository

import snr.keikopos.db.dao.ReturJualDao
import snr.keikopos.db.dao.StockDao

/**
 * Local-database implementation of ReturJualRepository backed by ReturJualDao and StockDao, with
 * the remote repository as its server counterpart. RepositorySwitcher sets readFromRemote from
 * the mode.
 */
class LocalReturJualRepository(
    private val returJualDao: ReturJualDao,
    private val stockDao: StockDao,
    private val remoteSource: ReturJualRepository? = null,
    var readFromRemote: Boolean = false
) : ReturJualRepository
