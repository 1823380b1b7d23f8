/*
 * Room DAO for BarangUnit rows, keyed by a string id and also looked up by kodeBarang,
 * kodeProduksi, barcode, status and lokasi. Every select except selectAfter and selectUnsynced
 * skips rows with isDeleted set. getMaxRowVersion with selectAfter serves pulls; selectUnsynced
 * and updateSyncStatus serve pushes, storing the server's id on the local row.
 */
package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import snr.keikopos.db.entities.BarangUnitEntity

@Dao
interface BarangUnitDao {

    @Upsert
    suspend fun upsert(unit: BarangUnitEntity)

    @Upsert
    @Transaction
    suspend fun upsert(list: List<BarangUnitEntity>)

    @Query("SELECT * FROM BarangUnit WHERE kodeBarang = :kode AND isDeleted = 0")
    suspend fun selectByBarang(kode: String): List<BarangUnitEntity>

    @Query("SELECT * FROM BarangUnit WHERE kodeProduksi = :kodeProduksi AND isDeleted = 0")
    suspend fun selectByKodeProduksi(kodeProduksi: String): List<BarangUnitEntity>

    /**
     * LIMIT 1 returns a single row, or null when the id is missing or the row is soft-deleted.
     */
    @Query("SELECT * FROM BarangUnit WHERE id = :id AND isDeleted = 0 LIMIT 1")
    suspend fun selectById(id: String): BarangUnitEntity?

    @Query("SELECT * FROM BarangUnit WHERE barcode = :barcode AND isDeleted = 0 LIMIT 1")
    suspend fun selectByBarcode(barcode: String): BarangUnitEntity?

    @Query("SELECT * FROM BarangUnit WHERE status = :status AND isDeleted = 0")
    suspend fun selectByStatus(status: String): List<BarangUnitEntity>

    @Query("SELECT * FROM BarangUnit WHERE kodeBarang = :kode AND lokasi = :lokasi AND isDeleted = 0")
    suspend fun selectByBarangAndLokasi(kode: String, lokasi: String): List<BarangUnitEntity>

    @Query("SELECT * FROM BarangUnit WHERE kodeBarang = :kode AND status = :status AND isDeleted = 0")
    suspend fun selectByBarangAndStatus(kode: String, status: String): List<BarangUnitEntity>

    /**
     * Writes only status; rowVersion, modified and isSynced keep their old values.
     */
    @Query("UPDATE BarangUnit SET status = :status WHERE id = :id")
    suspend fun updateStatus(id: String, status: String)

    /**
     * Like updateStatus, this changes one column and leaves rowVersion and isSynced unchanged.
     */
    @Query("UPDATE BarangUnit SET lokasi = :lokasi WHERE id = :id")
    suspend fun updateLokasi(id: String, lokasi: String)

    /**
     * A physical delete by primary key, which skips the isDeleted flag entirely.
     */
    @Query("DELETE FROM BarangUnit WHERE id = :id")
    suspend fun deleteById(id: String)

    @Query("SELECT * FROM BarangUnit WHERE isDeleted = 0")
    suspend fun selectAllList(): List<BarangUnitEntity>

    /**
     * Returns null when the table is empty.
     */
    @Query("SELECT MAX(rowVersion) FROM BarangUnit")
    suspend fun getMaxRowVersion(): Long?

    @Query("SELECT * FROM BarangUnit WHERE rowVersion > :version")
    suspend fun selectAfter(version: Long): List<BarangUnitEntity>

    /** Soft-deleted rows are included, so a deletion saved while the server failed is sent too. */
    @Query("SELECT * FROM BarangUnit WHERE isSynced = 0")
    suspend fun selectUnsynced(): List<BarangUnitEntity>

    /**
     * Sets isSynced and serverId together; syncError is left unchanged by this statement.
     */
    @Query("UPDATE BarangUnit SET isSynced = :synced, serverId = :serverId WHERE id = :id")
    suspend fun updateSyncStatus(id: String, synced: Int, serverId: String?)
}
