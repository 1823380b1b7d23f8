package snr.keikopos.shared.repository

/**
 * Repository for stock per item and location. No caller uses a member yet, so it has none.
 */
interface StockRepository
