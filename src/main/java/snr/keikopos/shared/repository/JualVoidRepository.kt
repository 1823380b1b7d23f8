package snr.keikopos.shared.repository

/**
 * Repository for voided sales records. No caller uses a member yet, so it has none.
 */
interface JualVoidRepository
