/*
 * Contract for ExpedisiEntity records: Flow and list reads, save, delete by id, reads after a
 * version number, and upload and download sync.
 */
package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import snr.keikopos.db.entities.ExpedisiEntity

interface ExpedisiRepository {
    fun getAllFlow(): Flow<List<ExpedisiEntity>>
    suspend fun getAllList(): List<ExpedisiEntity>
    suspend fun save(item: ExpedisiEntity)
    suspend fun delete(id: String)
    suspend fun getAfter(version: Long): List<ExpedisiEntity>
    suspend fun uploadUnsynced()
    suspend fun downloadDelta()
}
