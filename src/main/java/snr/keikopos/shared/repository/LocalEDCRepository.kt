package snr.keikopos.shared.repository

import snr.keikopos.db.dao.EDCDao

/**
 * Local-database implementation of EDCRepository backed by EDCDao, with the remote
 * repository as its server counterpart.
 */
class LocalEDCRepository(
    private val edcDao: EDCDao,
    private val remoteSource: EDCRepository? = null
) : EDCRepository
