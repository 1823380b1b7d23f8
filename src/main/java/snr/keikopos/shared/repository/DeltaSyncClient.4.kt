package snr.keikopos.shared.repository

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import snr.keikopos.models.EDCModel
import snr.keikopos.models.LokasiModel

/**
 * Both methods fetch "{baseUrl}/api/{endpoint}/Sync" with the last known version as "lastVersion".
 */
class DeltaSyncClient(
    private val client: HttpClient,
    private val baseUrl: String
) {
    /**
     * Retrieves location data that has been modified after a specific sync version
     */
    suspend fun getLokasiAfter(version: Long): List<LokasiModel> {
        val endpoint = "Lokasi"
        // A base URL with no "/" yields an empty list without any request, so callers cannot tell
        // a misconfigured URL from "nothing changed".
        val cleanBaseUrl = baseUrl.takeIf { it.contains("/") } ?: return emptyList()
        val url = "$cleanBaseUrl/api/$endpoint/Sync"

        try {
            val response = client.get(url) {
                parameter("lastVersion", version)
            }
            return response.body()
        } catch (e: Exception) {
            println("[DeltaSyncClient/$endpoint] URL=$url Error: ${e.message}")
            return emptyList()
        }
    }

    /**
     * Retrieves EDC terminal data that has been modified after a specific sync version
     */
    suspend fun getEDCAfter(version: Long): List<EDCModel> {
        val endpoint = "EDC"
        val cleanBaseUrl = baseUrl.takeIf { it.contains("/") } ?: return emptyList()
        val url = "$cleanBaseUrl/api/$endpoint/Sync"

        try {
            val response = client.get(url) {
                parameter("lastVersion", version)
            }
            return response.body()
        } catch (e: Exception) {
            println("[DeltaSyncClient/$endpoint] URL=$url Error: ${e.message}")
            return emptyList()
        }
    }
}
