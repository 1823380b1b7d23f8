package snr.keikopos.db.dao

import androidx.room.Dao

/**
 * Room DAO for master Jenis (item kinds). Its repository takes it but calls nothing on it yet.
 */
@Dao
interface JenisDao
