package snr.keikopos.shared.repository

import io.ktor.client.HttpClient
import snr.keikopos.models.BoundedDeviceModel

/**
 * Bound devices on the sync server as "BoundedDevice"; reads filter like BoundedDeviceDao. The
 * server is the store here, so the sync steps have nothing to do.
 */
class RemoteBoundedDeviceRepository(
    private val client: HttpClient,
    private val baseUrl: String
) : BoundedDeviceRepository {

    /**
     * Every row, soft-deleted ones included; getAll drops the deleted ones.
     */
    private suspend fun rows() = client.getRows<BoundedDeviceModel>(baseUrl, ENTITY)

    /**
     * The first live match wins; null when no live row has this deviceId.
     */
    override suspend fun getByDeviceId(deviceId: String): BoundedDeviceModel? = getAll().firstOrNull { it.deviceId == deviceId }
    override suspend fun getByTerminalId(terminalId: String): BoundedDeviceModel? = getAll().firstOrNull { it.terminalId == terminalId }
    override suspend fun getAll(): List<BoundedDeviceModel> = rows().filter { !it.isDeleted }
    /**
     * Counts only rows not soft-deleted.
     */
    override suspend fun getActiveCount(): Int = getAll().size

    /** Deleted rows count too: a hardware id once registered stays known. */
    override suspend fun wasHardwareIdEverRegistered(hardwareId: String): Boolean = rows().any { it.hardwareId == hardwareId }

    override suspend fun upsert(device: BoundedDeviceModel) {
        // postRow upserts and answers the stored row, which is not used here.
        client.postRow(baseUrl, ENTITY, device)
    }

    override suspend fun uploadUnsynced() {}
    override suspend fun downloadDelta() {}
    override suspend fun forceDownloadAll() {}

    private companion object {
        const val ENTITY = "BoundedDevice"
    }
}
