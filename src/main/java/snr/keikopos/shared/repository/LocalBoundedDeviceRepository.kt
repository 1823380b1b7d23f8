package snr.keikopos.shared.repository

import snr.keikopos.db.dao.BoundedDeviceDao
import snr.keikopos.models.BoundedDeviceModel
import snr.keikopos.models.toEntity
import snr.keikopos.models.toModel

/**
 * Local-database implementation of BoundedDeviceRepository backed by BoundedDeviceDao. Sync goes
 * through the remote repository when there is one.
 */
class LocalBoundedDeviceRepository(
    private val boundedDeviceDao: BoundedDeviceDao,
    private val remoteSource: BoundedDeviceRepository? = null
) : BoundedDeviceRepository {

    override suspend fun getByDeviceId(deviceId: String): BoundedDeviceModel? =
        boundedDeviceDao.selectByDeviceId(deviceId)?.toModel()

    override suspend fun getByTerminalId(terminalId: String): BoundedDeviceModel? =
        boundedDeviceDao.selectByTerminalId(terminalId)?.toModel()

    override suspend fun getAll(): List<BoundedDeviceModel> =
        boundedDeviceDao.selectAll().map { it.toModel() }

    override suspend fun getActiveCount(): Int = boundedDeviceDao.countActive()

    override suspend fun wasHardwareIdEverRegistered(hardwareId: String): Boolean =
        boundedDeviceDao.countByHardwareId(hardwareId) > 0

    /**
     * toEntity leaves isSynced at 0, so the next uploadUnsynced sends the row.
     */
    override suspend fun upsert(device: BoundedDeviceModel) =
        boundedDeviceDao.upsert(device.toEntity())

    override suspend fun uploadUnsynced() {
        // Without a remote source there is nowhere to upload, so every row stays unsynced.
        val remote = remoteSource ?: return
        val unsynced = boundedDeviceDao.selectUnsynced()
        // Returns early so an empty run neither loops nor touches SyncTracker.
        if (unsynced.isEmpty()) return
        var successCount = 0
        // A failed row is logged and keeps its unsynced status for the next run.
        for (entity in unsynced) {
            try {
                remote.upsert(entity.toModel())
                // Reached only after remote.upsert returned, so a row is never marked synced
                // before the server took it.
                boundedDeviceDao.updateSyncStatus(entity.id, 1, null)
                successCount++
            } catch (e: Exception) {
                println("[LocalBoundedDeviceRepository] upload ${entity.id} failed: ${e.message}")
            }
        }
        // Only rows that succeeded are tracked; a run where every row failed records nothing.
        if (successCount > 0) SyncTracker.addUploaded("BoundedDevice", successCount)
    }

    /**
     * Stores the remote rows whose rowVersion is above the highest local one, as synced.
     */
    override suspend fun downloadDelta() {
        val remote = remoteSource ?: return
        // 0L when the local table is empty, so the first run takes every remote row with a
        // rowVersion above 0.
        val lastVersion = boundedDeviceDao.getMaxRowVersion() ?: 0L
        // The whole remote list is fetched and filtered here; a row whose rowVersion equals the
        // local max is skipped.
        val delta = remote.getAll().filter { it.rowVersion > lastVersion }
        if (delta.isEmpty()) return
        // Stored with isSynced = 1 so the next uploadUnsynced does not send it back.
        delta.forEach { boundedDeviceDao.upsert(it.toEntity().copy(isSynced = 1)) }
        SyncTracker.addRetrieved("BoundedDevice", delta.size)
    }

    /**
     * Stores every remote row, whatever its rowVersion; local rows the server lacks stay.
     */
    override suspend fun forceDownloadAll() {
        val remote = remoteSource ?: return
        val all = remote.getAll()
        // Every remote row is counted as retrieved, including ones that already matched locally.
        all.forEach { boundedDeviceDao.upsert(it.toEntity().copy(isSynced = 1)) }
        SyncTracker.addRetrieved("BoundedDevice", all.size)
    }
}
