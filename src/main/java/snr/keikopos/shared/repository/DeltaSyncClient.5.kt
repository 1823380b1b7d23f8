package snr.keikopos.shared.repository

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import snr.keikopos.models.PerusahaanModel
import snr.keikopos.models.UsersModel

/**
 * Fetches rows changed after a numeric version cursor. Every failure, whether unconfigured URL,
 * network, HTTP or decode, yields an empty list, so callers cannot tell "no changes" from
 * "failed".
 */
class DeltaSyncClient(private val client: HttpClient, private val baseUrl: String) {

    // ─── GET USER DELTA (cursor = version numerik) ──────────────────────────

    suspend fun getUserAfter(version: Long): List<UsersModel> {
        val endpoint = "Users"
        // A base URL without any slash is treated as not configured
        if (!baseUrl.contains("/")) return emptyList()
        val url = "$baseUrl/api/$endpoint/Sync"
        return try {
            val builder = HttpRequestBuilder().apply {
                url(url)
                parameter("lastVersion", version)
                method = HttpMethod.Get
            }
            val response: HttpResponse = client.request(builder)
            // The JSON array is deserialized into the declared return type; a body that does not
            // match is thrown and lands in the catch.
            response.body()
        } catch (e: Exception) {
            println("[DeltaSyncClient/$endpoint] URL=$url Error: ${e.message}")
            emptyList()
        }
    }

    // ─── GET PERUSAHAAN DELTA (cursor = version numerik) ─────────────────────

    suspend fun getPerusahaanAfter(version: Long): List<PerusahaanModel> {
        val endpoint = "Perusahaan"
        // A base URL without any slash is treated as not configured
        if (!baseUrl.contains("/")) return emptyList()
        val url = "$baseUrl/api/$endpoint/Sync"
        return try {
            val builder = HttpRequestBuilder().apply {
                url(url)
                parameter("lastVersion", version)
                method = HttpMethod.Get
            }
            val response: HttpResponse = client.request(builder)
            response.body()
        } catch (e: Exception) {
            println("[DeltaSyncClient/$endpoint] URL=$url Error: ${e.message}")
            emptyList()
        }
    }

}
