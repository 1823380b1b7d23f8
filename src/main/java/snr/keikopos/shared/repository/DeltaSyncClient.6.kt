package snr.keikopos.shared.repository

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import snr.keikopos.models.HakAksesModel
import snr.keikopos.models.StockModel

// Fetches the changes made after a given version for the HakAkses and Stock
// entities from the server's sync endpoint, and reports any error it hits.
class DeltaSyncClient(
    private val client: HttpClient,
    private val baseUrl: String
) {

    // ══════════════════════════════════════════════════════════
    //  HAK AKSES
    // ══════════════════════════════════════════════════════════

    suspend fun getHakAksesAfter(version: Long): List<HakAksesModel> {
        val entity = "HakAkses"

        // Check if BaseUrl contains a slash
        if (!baseUrl.contains("/")) {
            // A baseUrl with no "/" gets no request and no log line; it returns an empty list as
            // if nothing changed.
            return emptyList()
        }

        // For baseUrl "a/b", this gives "a/b/api/HakAkses/Sync". A trailing slash on baseUrl would
        // produce "//api".
        val url = "$baseUrl/api/$entity/Sync"
        return try {
            client.get(url) {
                // The version goes out as the lastVersion query parameter, for example
                // "?lastVersion=42".
                parameter("lastVersion", version)
            }.body<List<HakAksesModel>>()
        } catch (e: Exception) {

            // Handle error
            println("[DeltaSyncClient/$entity] URL=$url Error: ${e.message}")
            // Any failure, whether network, HTTP or parsing, returns an empty list, so callers see
            // the same result as "no changes after this version".
            emptyList()

        }
    }

    // ══════════════════════════════════════════════════════════
    //  STOCK
    // ══════════════════════════════════════════════════════════

    suspend fun getStockAfter(version: Long): List<StockModel> {
        val entity = "Stock"

        // Check if BaseUrl contains a slash
        if (!baseUrl.contains("/")) {
            return emptyList()
        }

        val url = "$baseUrl/api/$entity/Sync"
        return try {
            client.get(url) {
                parameter("lastVersion", version)
            }.body<List<StockModel>>()
        } catch (e: Exception) {

            // Handle error
            println("[DeltaSyncClient/$entity] URL=$url Error: ${e.message}")
            // Like HakAkses, a failure here looks the same as an empty delta.
            emptyList()

        }
    }

}
