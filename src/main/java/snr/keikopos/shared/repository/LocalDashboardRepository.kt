package snr.keikopos.shared.repository

import snr.keikopos.db.KeikoDatabase

/**
 * Local-database implementation of DashboardRepository, built over the whole database.
 */
class LocalDashboardRepository(
    private val db: KeikoDatabase
) : DashboardRepository
