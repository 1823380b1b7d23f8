package snr.keikopos.shared.repository

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import snr.keikopos.models.BeliHeadModel
import snr.keikopos.models.ReturJualHeadModel

// Suspend functions that fetch the head records changed after a given version for the
// Beli and ReturJual entities, returning an empty list on failure.
class DeltaSyncClient(
    private val client: HttpClient,
    private val baseUrl: String
) {
    suspend fun getBeliAfter(version: Long): List<BeliHeadModel> {
        val entityName = "Beli"
        
        if (!baseUrl.contains("/")) return emptyList()
        
        val url = "$baseUrl/api/$entityName/Sync"
        
        try {
            return client.get(url) {
                // The server receives the caller's version as "lastVersion".
                parameter("lastVersion", version)
            }.body()
        } catch (e: Exception) {
            // Failures are swallowed, so an empty result cannot be told apart from "nothing
            // changed since version".
            println("[DeltaSyncClient/$entityName] URL=$url Error: ${e.message}")
            return emptyList()
        }
    }

    suspend fun getReturJualAfter(version: Long): List<ReturJualHeadModel> {
        val entityName = "ReturJual"
        
        // Same guard as getBeliAfter; an empty list is returned without any request.
        if (!baseUrl.contains("/")) return emptyList()
        
        val url = "$baseUrl/api/$entityName/Sync"
        
        try {
            return client.get(url) {
                parameter("lastVersion", version)
            }.body()
        } catch (e: Exception) {
            println("[DeltaSyncClient/$entityName] URL=$url Error: ${e.message}")
            return emptyList()
        }
    }

}
