/*
 * Keeps item variants keyed by kodeBarang, with upserts for one row or many. It has the same sync
 * pair as BarangDao: selectUnsynced for upload and updateSyncStatus to record the result with a
 * syncError text.
 */
package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import snr.keikopos.db.entities.BarangVarianEntity

@Dao
interface BarangVarianDao {

    @Upsert
    suspend fun upsert(varian: BarangVarianEntity)

    @Upsert
    @Transaction
    suspend fun upsert(list: List<BarangVarianEntity>)

    /**
     * No isDeleted filter, unlike selectByBarang, so a soft-deleted variant is still returned.
     */
    @Query("SELECT * FROM BarangVarian WHERE id = :id")
    suspend fun selectById(id: String): BarangVarianEntity?

    @Query("SELECT * FROM BarangVarian WHERE kodeBarang = :kodeBarang AND isDeleted = 0")
    suspend fun selectByBarang(kodeBarang: String): List<BarangVarianEntity>

    // Sync support
    @Query("SELECT * FROM BarangVarian WHERE rowVersion > :version ORDER BY rowVersion ASC")
    suspend fun selectAfter(version: Long): List<BarangVarianEntity>

    @Query("SELECT MAX(rowVersion) FROM BarangVarian")
    suspend fun getMaxRowVersion(): Long?

    @Query("SELECT * FROM BarangVarian WHERE isSynced = 0")
    suspend fun selectUnsynced(): List<BarangVarianEntity>

    /**
     * Passing 0 for isSynced keeps the variant in selectUnsynced.
     */
    @Query("UPDATE BarangVarian SET isSynced = :isSynced, syncError = :syncError WHERE id = :id")
    suspend fun updateSyncStatus(id: String, isSynced: Int, syncError: String?)
}
