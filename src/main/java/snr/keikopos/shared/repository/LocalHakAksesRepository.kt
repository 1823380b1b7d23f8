package snr.keikopos.shared.repository

import snr.keikopos.db.dao.HakAksesDao

/**
 * Local-database implementation of HakAksesRepository backed by HakAksesDao, with the remote
 * repository as its server counterpart.
 */
class LocalHakAksesRepository(
    private val dao: HakAksesDao,
    private val remote: HakAksesRepository? = null
) : HakAksesRepository
