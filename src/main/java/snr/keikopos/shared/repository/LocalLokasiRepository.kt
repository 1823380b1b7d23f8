package snr.keikopos.shared.repository

import snr.keikopos.db.dao.LokasiDao

/**
 * Local-database implementation of LokasiRepository backed by LokasiDao, with the remote
 * repository as its server counterpart.
 */
class LocalLokasiRepository(
    private val lokasiDao: LokasiDao,
    private val remoteSource: LokasiRepository? = null
) : LokasiRepository
