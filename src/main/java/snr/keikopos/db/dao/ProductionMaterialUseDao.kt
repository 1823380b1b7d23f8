package snr.keikopos.db.dao

import androidx.room.Dao

/**
 * RepositorySwitcher hands this DAO to LocalProductionMaterialUseRepository; no caller queries it yet.
 */
@Dao
interface ProductionMaterialUseDao
