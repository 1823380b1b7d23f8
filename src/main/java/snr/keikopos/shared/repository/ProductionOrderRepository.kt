package snr.keikopos.shared.repository

/**
 * Repository for production orders. No caller uses a member yet, so it has none.
 */
interface ProductionOrderRepository
