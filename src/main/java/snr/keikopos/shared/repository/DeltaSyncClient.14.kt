package snr.keikopos.shared.repository

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import snr.keikopos.models.BarangUnitModel

// Fetches entity lists changed after a given version from the server's sync endpoints.
class DeltaSyncClient(private val client: HttpClient, private val baseUrl: String) {
    suspend fun getBarangUnitAfter(version: Long): List<BarangUnitModel> =
        fetchDelta("BarangUnit", version)

    /**
     * Reified so body() can deserialize into List<T>.
     */
    private suspend inline fun <reified T> fetchDelta(entity: String, version: Long): List<T> {
        // A base URL without any slash skips the request entirely and yields an empty list, the
        // same result as a failed call.
        if (!baseUrl.contains("/")) return emptyList()
        val url = "$baseUrl/api/$entity/Sync"
        return try {
            client.get(url) {
                parameter("lastVersion", version)
            }.body()
        } catch (e: Exception) {
            println("[DeltaSyncClient/$entity] URL=$url Error: ${e.message}")
            // Any failure, including a parse error, is swallowed and reported as no changes, so
            // callers cannot tell errors from an empty delta.
            emptyList()
        }
    }
}
