package snr.keikopos.shared.repository

/**
 * Repository for authentication against the root server. No caller uses a member yet, so it has none.
 */
interface AuthRepository
