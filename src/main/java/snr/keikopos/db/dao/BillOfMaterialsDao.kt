package snr.keikopos.db.dao

import androidx.room.Dao

/**
 * RepositorySwitcher hands this DAO to LocalBillOfMaterialsRepository; no caller queries it yet.
 */
@Dao
interface BillOfMaterialsDao
