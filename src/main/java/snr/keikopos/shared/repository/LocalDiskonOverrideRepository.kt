/*
 * Marks each row that the diskon override DAO reports as unsynced with sync status 1.
 */
package snr.keikopos.shared.repository

import snr.keikopos.db.DatabaseHelper

class LocalDiskonOverrideRepository(
    private val remote: DiskonOverrideRepository = RemoteDiskonOverrideRepository()
) : DiskonOverrideRepository {

    override suspend fun uploadUnsynced() {
        val dao = DatabaseHelper.database.diskonOverrideDao()
        val unsynced = dao.selectUnsynced()
        for (row in unsynced) {
            // A failure on one row is caught, so the loop continues with the remaining rows.
            try {
                dao.updateSyncStatus(row.id, 1, row.id)
            } catch (e: Exception) {}
        }
    }
}
