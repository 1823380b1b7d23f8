/*
 * Serializable app user, converted to and from UserEntity by UserMappers.
 */
package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * isActive defaults to true, and toEntity stores both flags as 1 or 0.
 */
@Serializable
data class UsersModel(
    val id: String = "",
    val userId: String? = null,
    val userName: String? = null,
    val password: String? = null,
    val isActive: Boolean = true,
    val rowVersion: Long = 0,
    val isDeleted: Boolean = false
)
