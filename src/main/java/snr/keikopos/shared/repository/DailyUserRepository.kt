package snr.keikopos.shared.repository

/**
 * Repository for daily user sales records. No caller uses a member yet, so it has none.
 */
interface DailyUserRepository
