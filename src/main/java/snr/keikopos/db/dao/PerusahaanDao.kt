package snr.keikopos.db.dao

import androidx.room.Dao

/**
 * Room DAO for Perusahaan (company) data. Its repository takes it but calls nothing on it yet.
 */
@Dao
interface PerusahaanDao
