package snr.keikopos.db.dao

import androidx.room.Dao

/**
 * RepositorySwitcher hands this DAO to LocalProductionOrderRepository; no caller queries it yet.
 */
@Dao
interface ProductionOrderDao
