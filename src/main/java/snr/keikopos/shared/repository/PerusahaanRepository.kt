package snr.keikopos.shared.repository

/**
 * Repository for company profile. No caller uses a member yet, so it has none.
 */
interface PerusahaanRepository
