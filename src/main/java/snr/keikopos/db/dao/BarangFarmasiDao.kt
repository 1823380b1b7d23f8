/*
 * Room DAO for BarangFarmasi rows: upserts of one row or a list, reads that hide soft-deleted rows
 * through isDeleted = 0, a hard delete by kodeBarang, and sync bookkeeping. getMaxRowVersion and
 * selectAfter serve pulls by row version, while selectUnsynced and updateSyncStatus serve pushes.
 */
package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import snr.keikopos.db.entities.BarangFarmasiEntity

@Dao
interface BarangFarmasiDao {
    @Upsert
    suspend fun upsert(entity: BarangFarmasiEntity)

    @Upsert
    @Transaction
    suspend fun upsert(list: List<BarangFarmasiEntity>)

    @Query("SELECT * FROM BarangFarmasi WHERE kodeBarang = :kodeBarang AND isDeleted = 0")
    suspend fun selectByBarang(kodeBarang: String): BarangFarmasiEntity?

    @Query("SELECT * FROM BarangFarmasi WHERE isDeleted = 0")
    suspend fun selectAll(): List<BarangFarmasiEntity>

    /**
     * Removes the rows physically, soft-deleted ones included, instead of setting isDeleted.
     */
    @Query("DELETE FROM BarangFarmasi WHERE kodeBarang = :kodeBarang")
    suspend fun deleteByBarang(kodeBarang: String)

    /**
     * MAX yields NULL on an empty table, hence the nullable Long.
     */
    @Query("SELECT MAX(rowVersion) FROM BarangFarmasi")
    suspend fun getMaxRowVersion(): Long?

    @Query("SELECT * FROM BarangFarmasi WHERE rowVersion > :version")
    suspend fun selectAfter(version: Long): List<BarangFarmasiEntity>

    /**
     * Rows with isDeleted = 1 are left out here even when isSynced = 0.
     */
    @Query("SELECT * FROM BarangFarmasi WHERE isDeleted = 0 AND isSynced = 0")
    suspend fun selectUnsynced(): List<BarangFarmasiEntity>

    @Query("UPDATE BarangFarmasi SET isSynced = :synced, syncError = :error WHERE id = :id")
    suspend fun updateSyncStatus(id: String, synced: Int, error: String?)
}
