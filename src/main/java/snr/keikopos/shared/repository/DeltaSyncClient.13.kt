package snr.keikopos.shared.repository

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import snr.keikopos.models.RSalesDailyUser
import snr.keikopos.models.UsersMasterModel

// Delta sync calls that fetch the users master and the daily user records changed after a given version.
class DeltaSyncClient(
    private val client: HttpClient,
    private val baseUrl: String
) {
    // Ambil data yang berubah sejak lastVersion dari server ke lokal
    private suspend inline fun <reified T> fetchDelta(entity: String, lastVersion: Long): List<T> {
        // A base URL with no slash cannot name a host and path, so no request is made and the
        // result is an empty list, the same as a failed fetch.
        if (!baseUrl.contains("/")) return emptyList()
        val fullUrl = "$baseUrl/api/$entity/Sync"
        return try {
            val response: HttpResponse = client.get {
                url(fullUrl)
                parameter("lastVersion", lastVersion)
            }
            response.body()
        } catch (e: Exception) {
            println("[DeltaSyncClient/$entity] URL=$fullUrl Error: ${e.message}")
            emptyList()
        }
    }

    /**
     * Each entity name becomes a path segment, for example "UsersMaster" gives
     * "$baseUrl/api/UsersMaster/Sync".
     */
    suspend fun getUsersMasterAfter(version: Long) = fetchDelta<UsersMasterModel>("UsersMaster",  version)
    suspend fun getDailyUserAfter(version: Long)   = fetchDelta<RSalesDailyUser>("R_Sales_DailyUser", version)
}
