package snr.keikopos.shared.repository

import snr.keikopos.db.dao.SaldoAkunDao

/**
 * Local store of account balances backed by SaldoAkunDao, with the remote repository as its
 * server counterpart.
 */
class LocalSaldoAkunRepository(
    private val saldoAkunDao: SaldoAkunDao,
    private val remoteSource: RemoteSaldoAkunRepository? = null
)
