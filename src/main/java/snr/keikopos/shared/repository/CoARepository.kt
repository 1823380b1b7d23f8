package snr.keikopos.shared.repository

/**
 * Repository for the chart of accounts. No caller uses a member yet, so it has none.
 */
interface CoARepository
