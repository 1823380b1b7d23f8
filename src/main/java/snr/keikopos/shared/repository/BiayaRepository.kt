package snr.keikopos.shared.repository

/**
 * Repository for cost types. No caller uses a member yet, so it has none.
 */
interface BiayaRepository
