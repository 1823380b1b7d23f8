package snr.keikopos.shared.repository

/**
 * Repository for dashboard figures. No caller uses a member yet, so it has none.
 */
interface DashboardRepository
