package snr.keikopos.shared.repository

import snr.keikopos.db.dao.BiayaDao

/**
 * Local-database implementation of BiayaRepository backed by BiayaDao, with the remote
 * repository as its server counterpart.
 */
class LocalBiayaRepository(
    private val biayaDao: BiayaDao,
    private val remoteSource: BiayaRepository? = null
) : BiayaRepository
