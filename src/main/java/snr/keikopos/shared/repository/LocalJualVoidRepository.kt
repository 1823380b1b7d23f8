package snr.keikopos.shared.repository

import snr.keikopos.db.dao.JualVoidDao

/**
 * Local-database implementation of JualVoidRepository backed by JualVoidDao, with the remote
 * repository as its server counterpart.
 */
class LocalJualVoidRepository(
    private val jualVoidDao: JualVoidDao,
    private val remoteSource: JualVoidRepository? = null
) : JualVoidRepository
