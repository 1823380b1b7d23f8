package snr.keikopos.shared.repository

import io.ktor.client.HttpClient
import snr.keikopos.models.UsersModel

/**
 * Users on the sync server as "Users" (the name DeltaSyncClient syncs them under); reads filter
 * like UserDao. The server is the store here, so the sync steps have nothing to do.
 */
class RemoteUserRepository(
    private val client: HttpClient,
    private val baseUrl: String
) : UserRepository {
    private val delta = DeltaSyncClient(client, baseUrl)

    /**
     * Deleted users are hidden, and the rest are sorted by userName.
     */
    override suspend fun getAllUsers(): List<UsersModel> =
        client.getRows<UsersModel>(baseUrl, ENTITY).filter { !it.isDeleted }.sortedBy { it.userName }
    override suspend fun getActiveUsers(): List<UsersModel> = getAllUsers().filter { it.isActive }
    /**
     * Inactive users are still found here, while deleted ones are not.
     */
    override suspend fun getUserByUserId(userId: String): UsersModel? = getAllUsers().firstOrNull { it.userId == userId }
    /**
     * Only active users pass, and userName and password must match exactly, case included. No
     * match gives null.
     */
    override suspend fun validateUser(userName: String, password: String): UsersModel? =
        getActiveUsers().firstOrNull { it.userName == userName && it.password == password }

    override suspend fun saveUser(user: UsersModel) {
        client.postRow(baseUrl, ENTITY, user)
    }

    override suspend fun saveUserBatch(list: List<UsersModel>) {
        client.postRows(baseUrl, ENTITY, list)
    }

    override suspend fun deleteUser(id: String) {
        // Soft delete, so the row stays on the server with the flag set.
        client.markRow<UsersModel>(baseUrl, ENTITY, id) { it.copy(isDeleted = true) }
    }

    override suspend fun getUserAfter(version: Long): List<UsersModel> = delta.getUserAfter(version)

    /** Nothing to pull into the server itself; answers 0. */
    override suspend fun syncWithServer(remoteSource: UserRepository): Long = 0L
    override suspend fun downloadDelta() {}
    override suspend fun forceDownloadAll() {}
    /**
     * The server is the store, so there is nothing to upload.
     */
    override suspend fun uploadUnsynced() {}

    private companion object {
        const val ENTITY = "Users"
    }
}
