package snr.keikopos.shared.repository

/**
 * Repository for access rights. No caller uses a member yet, so it has none.
 */
interface HakAksesRepository
