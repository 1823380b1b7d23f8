package snr.keikopos.shared.repository

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import snr.keikopos.models.HutangModel
import snr.keikopos.models.PiutangModel

class DeltaSyncClient(
    private val client: HttpClient,
    private val baseUrl: String
) {
    /**
     * Returns only Hutang rows changed after the given version.
     */
    suspend fun getHutangAfter(version: Long): List<HutangModel> =
        fetchDelta<HutangModel>("Hutang", version)

    suspend fun getPiutangAfter(version: Long): List<PiutangModel> =
        fetchDelta<PiutangModel>("Piutang", version)

    /**
     * Generic GET /api/{entity}/Sync?lastVersion=X
     * Any failure is logged and yields an empty list.
     */
    private suspend inline fun <reified T> fetchDelta(entity: String, version: Long): List<T> {
        // A base URL without any slash (no scheme, e.g. blank) skips the request entirely and
        // returns an empty list, same as a failed call.
        if (!baseUrl.contains("/")) return emptyList()
        val url = "$baseUrl/api/$entity/Sync"
        return try {
            // Network, HTTP or deserialization errors all land in the catch, so callers cannot
            // tell "no changes" from "request failed".
            client.get(url) {
                parameter("lastVersion", version)
            }.body<List<T>>()
        } catch (e: Exception) {
            println("[DeltaSyncClient/$entity] URL=$url Error: ${e.message}")
            emptyList()
        }
    }
}
