package snr.keikopos.shared.repository

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import snr.keikopos.models.BiayaModel
import snr.keikopos.models.JenisModel

// Fetches records changed on the server after a given version, one entity per endpoint.
class DeltaSyncClient(private val client: HttpClient, private val baseUrl: String) {

    // ── Biaya ──
    suspend fun getBiayaAfter(version: Long): List<BiayaModel> {
        val entity = "Biaya"
        // A baseUrl with no slash (for example an empty or unset one) yields an empty list without
        // any request being made.
        if (!baseUrl.contains("/")) return emptyList()
        val url = "$baseUrl/api/$entity/Sync"
        return try {
            // Builds a URL such as "<baseUrl>/api/Biaya/Sync".
            val response = client.get(url) {
                // The server returns only rows whose version is greater than this value.
                parameter("lastVersion", version)
            }
            response.body<List<BiayaModel>>()
        } catch (e: Exception) {
            println("[DeltaSyncClient/$entity] URL=$url Error: ${e.message}")
            // Any failure, whether network, HTTP or deserialization, returns an empty list, so
            // callers cannot tell "no changes" from "fetch failed".
            emptyList()
        }
    }

    // ── Jenis ──
    suspend fun getJenisAfter(version: Long): List<JenisModel> {
        val entity = "Jenis"
        if (!baseUrl.contains("/")) return emptyList()
        val url = "$baseUrl/api/$entity/Sync"
        return try {
            val response = client.get(url) {
                parameter("lastVersion", version)
            }
            response.body<List<JenisModel>>()
        } catch (e: Exception) {
            println("[DeltaSyncClient/$entity] URL=$url Error: ${e.message}")
            emptyList()
        }
    }

}
