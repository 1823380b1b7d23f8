package snr.keikopos.shared.repository

/**
 * Repository for bills of materials. No caller uses a member yet, so it has none.
 */
interface BillOfMaterialsRepository
