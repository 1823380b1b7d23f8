/*
 * Gives Room-generated access to the UangMukaSupplier table. Most reads skip soft-deleted rows,
 * while sync uses isSynced, serverId and rowVersion to find rows to push or rows changed after a
 * known version.
 */
package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow
import snr.keikopos.db.entities.UangMukaSupplierEntity

@Dao
interface UangMukaSupplierDao {

    /**
     * Room re-runs this query and emits a new list whenever the UangMukaSupplier table changes.
     * Rows are newest first by tanggal.
     */
    @Query("SELECT * FROM UangMukaSupplier WHERE isDeleted = 0 ORDER BY tanggal DESC")
    fun selectAllFlow(): Flow<List<UangMukaSupplierEntity>>

    /**
     * Runs the same query as selectAllFlow, but as a one-shot read.
     */
    @Query("SELECT * FROM UangMukaSupplier WHERE isDeleted = 0 ORDER BY tanggal DESC")
    suspend fun selectAllList(): List<UangMukaSupplierEntity>

    /**
     * Has no isDeleted filter, so soft-deleted rows are still returned here.
     */
    @Query("SELECT * FROM UangMukaSupplier WHERE id = :id")
    suspend fun selectById(id: String): UangMukaSupplierEntity?

    @Query("SELECT * FROM UangMukaSupplier WHERE supplier = :supplier AND isDeleted = 0 AND sisa > 0 ORDER BY tanggal ASC")
    suspend fun selectBySupplier(supplier: String): List<UangMukaSupplierEntity>

    /**
     * Inserts the row, or updates it when the key already exists.
     */
    @Upsert
    suspend fun upsert(uangMuka: UangMukaSupplierEntity)

    /**
     * Writes only the usage fields. The caller must compute sisa, lunas and the next rowVersion;
     * nothing here checks that the values are consistent with each other.
     */
    @Query("""
        UPDATE UangMukaSupplier 
        SET sudahDigunakan = :sudahDigunakan, 
            sisa = :sisa, 
            noTrx = :noTrx, 
            lunas = :lunas, 
            rowVersion = :rowVersion 
        WHERE id = :id
    """)
    suspend fun updatePenggunaan(
        id: String,
        sudahDigunakan: Double,
        sisa: Double,
        noTrx: String?,
        lunas: Boolean,
        rowVersion: Long
    )

    /**
     * Marks the row as deleted rather than removing it, so selectById can still find it.
     */
    @Query("UPDATE UangMukaSupplier SET isDeleted = 1, rowVersion = :rowVersion WHERE id = :id")
    suspend fun softDelete(id: String, rowVersion: Long)

    /**
     * SQL SUM over no matching rows yields NULL, so this returns null rather than 0 for a supplier
     * with no open balance.
     */
    @Query("SELECT SUM(sisa) FROM UangMukaSupplier WHERE supplier = :supplier AND isDeleted = 0 AND sisa > 0")
    suspend fun sumSisaBySupplier(supplier: String): Double?

    @Query("SELECT * FROM UangMukaSupplier WHERE isSynced = 0 AND isDeleted = 0")
    suspend fun selectUnsynced(): List<UangMukaSupplierEntity>

    /**
     * isSynced takes an Int here, so the caller passes the stored numeric flag directly.
     */
    @Query("UPDATE UangMukaSupplier SET isSynced = :isSynced, serverId = :serverId WHERE id = :id")
    suspend fun updateSyncStatus(id: String, isSynced: Int, serverId: String?)

    @Query("SELECT MAX(rowVersion) FROM UangMukaSupplier")
    suspend fun getMaxRowVersion(): Long

    /**
     * The comparison is strictly greater, so passing the last seen version returns only newer
     * rows.
     */
    @Query("SELECT * FROM UangMukaSupplier WHERE rowVersion > :version")
    suspend fun selectAfter(version: Long): List<UangMukaSupplierEntity>
}
