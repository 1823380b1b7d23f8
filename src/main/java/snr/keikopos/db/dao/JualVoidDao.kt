package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Upsert
import snr.keikopos.db.entities.JualVoidEntity

/**
 * This DAO only writes and declares no read query.
 */
@Dao
interface JualVoidDao {

    /** Void yang sama (id sama) menimpa catatan sebelumnya. */
    @Upsert
    suspend fun upsert(entity: JualVoidEntity)
}
