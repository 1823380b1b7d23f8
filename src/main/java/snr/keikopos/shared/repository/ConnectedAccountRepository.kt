package snr.keikopos.shared.repository

/**
 * Repository for connected accounts. No caller uses a member yet, so it has none.
 */
interface ConnectedAccountRepository
