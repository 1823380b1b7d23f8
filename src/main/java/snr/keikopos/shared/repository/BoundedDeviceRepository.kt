package snr.keikopos.shared.repository

import snr.keikopos.models.BoundedDeviceModel

/**
 * Access to the bounded device records.
 */
interface BoundedDeviceRepository {
    /** Find by device id. */
    suspend fun getByDeviceId(deviceId: String): BoundedDeviceModel?

    /** Find by terminal id. */
    suspend fun getByTerminalId(terminalId: String): BoundedDeviceModel?

    /** All rows. */
    suspend fun getAll(): List<BoundedDeviceModel>

    /** Number of active rows. */
    suspend fun getActiveCount(): Int

    /** Has [hardwareId] ever been used to register a device? */
    suspend fun wasHardwareIdEverRegistered(hardwareId: String): Boolean

    /** Insert or update a row. */
    suspend fun upsert(device: BoundedDeviceModel)

    /** Uploads rows that are not yet synced. */
    suspend fun uploadUnsynced()

    /** Downloads rows changed since the last sync. */
    suspend fun downloadDelta()

    /** Re-fetches every row. */
    suspend fun forceDownloadAll()
}
