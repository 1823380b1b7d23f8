package snr.keikopos.shared.repository

import snr.keikopos.db.dao.PerusahaanDao

/**
 * Local-database implementation of PerusahaanRepository backed by PerusahaanDao, with the remote
 * repository as its server counterpart.
 */
class LocalPerusahaanRepository(
    private val perusahaanDao: PerusahaanDao,
    private val remoteSource: PerusahaanRepository? = null
) : PerusahaanRepository
