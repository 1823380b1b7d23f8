package snr.keikopos.shared.repository

import snr.keikopos.db.KeikoDatabase

/**
 * Sync over the whole local database; RepositorySwitcher builds it from the same database.
 */
class SyncRepository(private val localDb: KeikoDatabase)
