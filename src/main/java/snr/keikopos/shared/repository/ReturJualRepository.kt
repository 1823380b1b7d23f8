package snr.keikopos.shared.repository

/**
 * Repository for retur jual (sales return) transactions. No caller uses a member yet, so it has none.
 */
interface ReturJualRepository
