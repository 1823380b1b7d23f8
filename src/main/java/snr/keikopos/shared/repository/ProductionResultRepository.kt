package snr.keikopos.shared.repository

/**
 * Repository for production results. No caller uses a member yet, so it has none.
 */
interface ProductionResultRepository
