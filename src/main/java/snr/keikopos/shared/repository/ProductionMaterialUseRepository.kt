package snr.keikopos.shared.repository

/**
 * Repository for production material use. No caller uses a member yet, so it has none.
 */
interface ProductionMaterialUseRepository
