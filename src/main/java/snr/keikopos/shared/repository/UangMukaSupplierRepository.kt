/*
 * Declares the contract for UangMukaSupplierEntity storage: live and one-shot reads, save, delete
 * by id, reads after a version number, and two sync steps.
 */
package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import snr.keikopos.db.entities.UangMukaSupplierEntity

interface UangMukaSupplierRepository {
    fun getAllFlow(): Flow<List<UangMukaSupplierEntity>>
    suspend fun getAllList(): List<UangMukaSupplierEntity>
    suspend fun save(item: UangMukaSupplierEntity)
    suspend fun delete(id: String)
    suspend fun getAfter(version: Long): List<UangMukaSupplierEntity>
    suspend fun uploadUnsynced()
    suspend fun downloadDelta()
}
