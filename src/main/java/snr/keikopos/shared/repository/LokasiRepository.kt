package snr.keikopos.shared.repository

/**
 * Repository for locations. No caller uses a member yet, so it has none.
 */
interface LokasiRepository
