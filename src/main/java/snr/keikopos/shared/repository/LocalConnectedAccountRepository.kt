package snr.keikopos.shared.repository

import snr.keikopos.db.dao.ConnectedAccountDao

/**
 * Local-database implementation of ConnectedAccountRepository backed by ConnectedAccountDao; it has
 * no remote counterpart.
 */
class LocalConnectedAccountRepository(
    private val connectedAccountDao: ConnectedAccountDao
) : ConnectedAccountRepository
