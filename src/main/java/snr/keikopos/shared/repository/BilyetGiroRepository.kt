/*
 * Contract for BilyetGiroEntity records: Flow and list reads, save, delete by id, reads after a
 * version number, and upload and download sync.
 */
package snr.keikopos.shared.repository

import kotlinx.coroutines.flow.Flow
import snr.keikopos.db.entities.BilyetGiroEntity

interface BilyetGiroRepository {
    fun getAllFlow(): Flow<List<BilyetGiroEntity>>
    suspend fun getAllList(): List<BilyetGiroEntity>
    suspend fun save(item: BilyetGiroEntity)
    suspend fun delete(id: String)
    suspend fun getAfter(version: Long): List<BilyetGiroEntity>
    suspend fun uploadUnsynced()
    suspend fun downloadDelta()
}
