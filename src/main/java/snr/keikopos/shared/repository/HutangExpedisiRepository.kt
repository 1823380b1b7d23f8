/*
 * Contract for HutangExpedisiEntity records: Flow and list reads, save, delete by id, reads after
 * a version number, and upload and download sync.
 */
package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import snr.keikopos.db.entities.HutangExpedisiEntity

interface HutangExpedisiRepository {
    fun getAllFlow(): Flow<List<HutangExpedisiEntity>>
    suspend fun getAllList(): List<HutangExpedisiEntity>
    suspend fun save(item: HutangExpedisiEntity)
    suspend fun delete(id: String)
    suspend fun getAfter(version: Long): List<HutangExpedisiEntity>
    suspend fun uploadUnsynced()
    suspend fun downloadDelta()
}
