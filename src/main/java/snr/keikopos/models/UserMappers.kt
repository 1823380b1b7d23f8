package snr.keikopos.models

import snr.keikopos.db.entities.UserEntity

// ═══════════════════════════════════════════════════════════
// USER MAPPER
// ═══════════════════════════════════════════════════════════

fun UserEntity.toModel() = UsersModel(
    id = id, userId = userId, userName = userName, password = password,
    isActive = isActive == 1,
    rowVersion = rowVersion,
    isDeleted = isDeleted == 1
)

/**
 * isActive and isDeleted store 1 for true. Sync columns keep their defaults.
 */
fun UsersModel.toEntity() = UserEntity(
    id = id, userId = userId, userName = userName, password = password,
    isActive = if (isActive) 1 else 0,
    rowVersion = rowVersion,
    isDeleted = if (isDeleted) 1 else 0
)
