package snr.keikopos.shared.repository

import snr.keikopos.models.UsersModel

/**
 * Repository for users: lookups, login check and delta sync with a server copy.
 */
interface UserRepository {
    suspend fun getAllUsers(): List<UsersModel>
    suspend fun getActiveUsers(): List<UsersModel>
    /**
     * Lookup is by userId, while deleteUser takes an id; these are different parameters.
     */
    suspend fun getUserByUserId(userId: String): UsersModel?
    /** The user with this name and password, or null. */
    suspend fun validateUser(userName: String, password: String): UsersModel?
    suspend fun saveUser(user: UsersModel)
    suspend fun saveUserBatch(list: List<UsersModel>)
    suspend fun deleteUser(id: String)
    /** Rows whose version is above [version], for delta sync. */
    suspend fun getUserAfter(version: Long): List<UsersModel>
    /**
     * Another UserRepository serves as the counterpart, as with SupplierRepository.
     */
    suspend fun syncWithServer(remoteSource: UserRepository): Long
    suspend fun downloadDelta()
    suspend fun forceDownloadAll()
    suspend fun uploadUnsynced()
}
