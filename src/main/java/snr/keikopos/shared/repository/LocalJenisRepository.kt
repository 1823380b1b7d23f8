package snr.keikopos.shared.repository

import snr.keikopos.db.dao.JenisDao

/**
 * Local-database implementation of JenisRepository backed by JenisDao, with the remote
 * repository as its server counterpart.
 */
class LocalJenisRepository(
    private val jenisDao: JenisDao,
    private val remoteSource: JenisRepository? = null
) : JenisRepository
