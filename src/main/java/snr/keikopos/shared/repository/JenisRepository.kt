package snr.keikopos.shared.repository

/**
 * Repository for item kinds. No caller uses a member yet, so it has none.
 */
interface JenisRepository
