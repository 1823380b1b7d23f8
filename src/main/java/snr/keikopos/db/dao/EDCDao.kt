package snr.keikopos.db.dao

import androidx.room.Dao

/**
 * Room DAO for master EDC (card terminals). Its repository takes it but calls nothing on it yet.
 */
@Dao
interface EDCDao
