package snr.keikopos.shared.repository

import snr.keikopos.db.dao.BiayaOperasionalDao

/**
 * Local-database implementation of BiayaOperasionalRepository backed by BiayaOperasionalDao, with the remote
 * repository as its server counterpart. RepositorySwitcher sets readFromRemote from the mode.
 */
class LocalBiayaOperasionalRepository(
    private val biayaOperasionalDao: BiayaOperasionalDao,
    private val remoteSource: BiayaOperasionalRepository? = null,
    var readFromRemote: Boolean = false
) : BiayaOperasionalRepository
