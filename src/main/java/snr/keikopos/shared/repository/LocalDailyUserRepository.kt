package snr.keikopos.shared.repository

import snr.keikopos.db.dao.DailyUserDao

/**
 * Local-database implementation of DailyUserRepository backed by DailyUserDao, with the remote
 * repository as its server counterpart. RepositorySwitcher sets readFromRemote from the mode.
 */
class LocalDailyUserRepository(
    private val dailyUserDao: DailyUserDao,
    private val remoteSource: DailyUserRepository? = null,
    var readFromRemote: Boolean = false
) : DailyUserRepository
