package snr.keikopos.shared.repository

/**
 * Repository for the users master on the root server. No caller uses a member yet, so it has none.
 */
interface UsersMasterRepository
