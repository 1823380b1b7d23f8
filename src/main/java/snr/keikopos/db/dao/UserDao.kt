/*
 * Room DAO for the Users table. It batch-upserts users, lists live users (all, or active only) by
 * userName, and looks up one user by userId or id. validateUser finds a login by matching userName
 * and password against the stored columns exactly as passed in. The sync queries read rows with
 * isSynced = 0 and mark them synced.
 */
package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import snr.keikopos.db.entities.UserEntity

@Dao
interface UserDao {

    /** Satu transaksi untuk seluruh list. */
    @Transaction
    @Upsert
    suspend fun upsertBatch(list: List<UserEntity>)

    /** Semua user yang belum dihapus. */
    @Query("SELECT * FROM Users WHERE isDeleted = 0 ORDER BY userName ASC")
    suspend fun getAllUsers(): List<UserEntity>

    /**
     * Returns the subset of getAllUsers that also has isActive = 1.
     */
    @Query("SELECT * FROM Users WHERE isDeleted = 0 AND isActive = 1 ORDER BY userName ASC")
    suspend fun getActiveUsers(): List<UserEntity>

    /**
     * userId is not the primary key, so LIMIT 1 returns one row if several match.
     */
    @Query("SELECT * FROM Users WHERE userId = :userId AND isDeleted = 0 LIMIT 1")
    suspend fun getUserByUserId(userId: String): UserEntity?

    /** Login lokal: hanya user aktif yang belum dihapus. */
    @Query("SELECT * FROM Users WHERE userName = :userName AND password = :password AND isDeleted = 0 AND isActive = 1 LIMIT 1")
    suspend fun validateUser(userName: String, password: String): UserEntity?

    /** Does not filter on isDeleted. */
    @Query("SELECT * FROM Users WHERE id = :id")
    suspend fun selectById(id: String): UserEntity?

    // ── Sync support ──────────────────────────────────────────────────────────

    @Query("SELECT MAX(rowVersion) FROM Users")
    suspend fun getMaxRowVersion(): Long?

    @Query("SELECT * FROM Users WHERE isSynced = 0")
    suspend fun selectUnsynced(): List<UserEntity>

    /**
     * serverId is always overwritten, including with null.
     */
    @Query("UPDATE Users SET isSynced = :isSynced, serverId = :serverId WHERE id = :id")
    suspend fun updateSyncStatus(id: String, isSynced: Int, serverId: String?)
}
