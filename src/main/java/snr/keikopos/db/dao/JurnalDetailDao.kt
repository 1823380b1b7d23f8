package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import snr.keikopos.db.entities.JurnalDetailEntity

/**
 * Room DAO for JurnalDetail rows, the lines of a JurnalHead (headId).
 */
@Dao
interface JurnalDetailDao {
    /**
     * Inserts new lines and replaces those whose key exists; stored lines missing from the list
     * are left as they are.
     */
    @Upsert
    suspend fun upsertDetails(details: List<JurnalDetailEntity>)

    @Upsert
    suspend fun upsertDetailsBatch(details: List<JurnalDetailEntity>)

    /**
     * Every line, soft-deleted ones included; the reports filter them.
     */
    @Query("SELECT * FROM JurnalDetail")
    suspend fun selectAllDetails(): List<JurnalDetailEntity>

    /**
     * Ordered by idx, with soft-deleted lines included.
     */
    @Query("SELECT * FROM JurnalDetail WHERE headId = :headId ORDER BY idx ASC")
    suspend fun selectDetailsByHeadId(headId: String): List<JurnalDetailEntity>

    /**
     * Hard delete of every line of the head.
     */
    @Query("DELETE FROM JurnalDetail WHERE headId = :headId")
    suspend fun deleteDetailsByHeadId(headId: String)

    /**
     * Removes the lines of the heads JurnalHeadDao.deleteAutoBySourceDate removes, so call this
     * one first.
     */
    @Query("DELETE FROM JurnalDetail WHERE headId IN (SELECT id FROM JurnalHead WHERE isAuto = 1 AND tanggal LIKE :dateStr || '%')")
    suspend fun deleteAutoDetailsBySourceDate(dateStr: String)
}
