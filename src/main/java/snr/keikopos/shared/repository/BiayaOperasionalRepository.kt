package snr.keikopos.shared.repository

/**
 * Repository for operating-cost transactions. No caller uses a member yet, so it has none.
 */
interface BiayaOperasionalRepository
