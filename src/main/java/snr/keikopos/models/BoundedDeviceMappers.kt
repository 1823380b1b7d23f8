package snr.keikopos.models

import snr.keikopos.db.entities.BoundedDeviceEntity

// ═══════════════════════════════════════════════════════════
// BOUNDED DEVICE MAPPER
// ═══════════════════════════════════════════════════════════

fun BoundedDeviceEntity.toModel() = BoundedDeviceModel(
    id = id,
    deviceId = deviceId,
    terminalId = terminalId,
    hardwareId = hardwareId,
    rowVersion = rowVersion,
    isDeleted = isDeleted == 1
)

/**
 * isDeleted true stores 1, false stores 0; the sync columns keep their defaults.
 */
fun BoundedDeviceModel.toEntity() = BoundedDeviceEntity(
    id = id,
    deviceId = deviceId,
    terminalId = terminalId,
    hardwareId = hardwareId,
    rowVersion = rowVersion,
    isDeleted = if (isDeleted) 1 else 0
)
