/*
 * Stores users in the local database through UserDao and, when a remote source is given, exchanges
 * changes with it. Reads map entities to models, while saves and soft deletion go through
 * syncUsersWithTriggers. Downloads fetch records newer than the highest local row version and
 * store them as already synced. Uploads send unsynced rows in batches of ten and mark each row
 * synced once its batch succeeds. Both directions report their counts to SyncTracker.
 */
package snr.keikopos.shared.repository

import snr.keikopos.db.dao.UserDao
import snr.keikopos.db.dao.syncUsersWithTriggers
import snr.keikopos.db.entities.UserEntity
import snr.keikopos.models.UsersModel
import snr.keikopos.models.toEntity
import snr.keikopos.models.toModel

/**
 * Local User Repository
 * 
 * Single source of truth for Users.
 */
class LocalUserRepository(
    private val userDao: UserDao,
    private val remoteSource: UserRepository? = null
) : UserRepository {

    override suspend fun getAllUsers(): List<UsersModel> {
        return userDao.getAllUsers().map { it.toModel() }
    }

    override suspend fun getActiveUsers(): List<UsersModel> {
        return userDao.getActiveUsers().map { it.toModel() }
    }

    override suspend fun getUserByUserId(userId: String): UsersModel? {
        return userDao.getUserByUserId(userId)?.toModel()
    }

    override suspend fun validateUser(userName: String, password: String): UsersModel? {
        return userDao.validateUser(userName, password)?.toModel()
    }

    override suspend fun saveUser(user: UsersModel) {
        syncUsersWithTriggers(listOf(user.toEntity()), userDao)
    }

    override suspend fun saveUserBatch(list: List<UsersModel>) {
        syncUsersWithTriggers(list.map { it.toEntity() }, userDao)
    }

    override suspend fun deleteUser(id: String) {
        // An unknown id returns without writing anything.
        val user = userDao.selectById(id) ?: return
        syncUsersWithTriggers(listOf(user.copy(
            isDeleted = 1, // Soft delete
            isSynced = 0 // queued so the deletion is uploaded
        )), userDao)
    }

    override suspend fun getUserAfter(version: Long): List<UsersModel> {
        // This always returns an empty list, so a LocalUserRepository used as another repository's
        // remote source yields nothing to download.
        return emptyList()
    }

    override suspend fun syncWithServer(remoteSource: UserRepository): Long {
        return syncWithServer(remoteSource, null)
    }

    suspend fun syncWithServer(remoteSource: UserRepository, forcedVersion: Long?): Long {
        // A forced version overrides the stored maximum, and an empty table starts from 0.
        // forceDownloadAll passes 0L, which asks the remote for everything after version 0.
        val lastVersion = forcedVersion ?: (userDao.getMaxRowVersion() ?: 0L)
        val remoteUsers = remoteSource.getUserAfter(lastVersion)
        
        // When nothing is new, the starting version is returned unchanged.
        if (remoteUsers.isEmpty()) return lastVersion

        // Rows that came from the server are flagged as synced and written in chunks of 500.
        val entities = remoteUsers.map { it.toEntity().copy(isSynced = 1) }
        entities.chunked(500).forEach { chunk ->
            syncUsersWithTriggers(chunk, userDao)
        }
        
        // The result is the new maximum after the writes, falling back to lastVersion if none is
        // found.
        val newMaxVersion = userDao.getMaxRowVersion() ?: lastVersion
        SyncTracker.addRetrieved("User", remoteUsers.size)
        return newMaxVersion
    }

    override suspend fun downloadDelta() {
        val remote = remoteSource ?: return
        syncWithServer(remote)
    }

    override suspend fun forceDownloadAll() {
        val remote = remoteSource ?: return
        syncWithServer(remote, 0L)
    }

    override suspend fun uploadUnsynced() {
        val remote = remoteSource ?: return
        val unsynced = userDao.selectUnsynced()
        if (unsynced.isEmpty()) return
        
        var successCount = 0
        // A failed batch is logged and skipped, and its rows stay unsynced for the next call. For
        // example, 25 rows with a failing second batch gives a successCount of 15.
        unsynced.chunked(10).forEach { chunk ->
            try {
                remote.saveUserBatch(chunk.map { it.toModel() })
                // Mark each uploaded user as synced
                chunk.forEach { user ->
                    userDao.updateSyncStatus(user.id, 1, null)
                }
                successCount += chunk.size
            } catch (e: Exception) {
                println("[LocalUserRepository] Batch upload User failed: ${e.message}")
            }
        }
        if (successCount > 0) SyncTracker.addUploaded("User", successCount)
    }
}
