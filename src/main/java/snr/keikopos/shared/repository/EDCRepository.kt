package snr.keikopos.shared.repository

/**
 * Repository for EDC terminals. No caller uses a member yet, so it has none.
 */
interface EDCRepository
