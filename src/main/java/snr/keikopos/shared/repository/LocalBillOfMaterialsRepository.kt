package snr.keikopos.shared.repository

import snr.keikopos.db.dao.BillOfMaterialsDao

/**
 * Local-database implementation of BillOfMaterialsRepository backed by BillOfMaterialsDao, with the remote
 * repository as its server counterpart.
 */
class LocalBillOfMaterialsRepository(
    private val billOfMaterialsDao: BillOfMaterialsDao,
    private val remoteSource: BillOfMaterialsRepository? = null
) : BillOfMaterialsRepository
