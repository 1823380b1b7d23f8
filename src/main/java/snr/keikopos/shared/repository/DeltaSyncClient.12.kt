package snr.keikopos.shared.repository

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import snr.keikopos.models.StockOpnameModel
import snr.keikopos.models.TransferStockHeadModel

// Delta-sync fetches that request the records changed after a given version
// and return them, or an empty list on failure.
class DeltaSyncClient(
    private val client: HttpClient,
    private val baseUrl: String
) {

    // ── Sync functions (daftar per tabel di sini) ────────────────────────

    // ── Sync functions: 1 entity per block ─────────────────────────────

    suspend fun getStockOpnameAfter(version: Long): List<StockOpnameModel> {
        val entity = "StockOpname"
        // A base URL with no "/" in it skips the request and returns an empty list, the same
        // result as a sync with no changes.
        if (!baseUrl.contains("/")) return emptyList()
        val url = "${baseUrl}/api/${entity}/Sync"
        return try {
            // The version goes out as the query parameter lastVersion, for example
            // ?lastVersion=42.
            client.get(url) { parameter("lastVersion", version) }.body()
        } catch (e: Exception) {
            println("[DeltaSyncClient/${entity}] URL=${url} Error: ${e.message}")
            // Callers cannot tell a failed fetch from an empty delta, so the version they pass
            // next should not be advanced on an empty result.
            emptyList()
        }
    }

    suspend fun getTransferStockAfter(version: Long): List<TransferStockHeadModel> {
        val entity = "TransferStock"
        if (!baseUrl.contains("/")) return emptyList()
        val url = "${baseUrl}/api/${entity}/Sync"
        return try {
            client.get(url) { parameter("lastVersion", version) }.body()
        } catch (e: Exception) {
            println("[DeltaSyncClient/${entity}] URL=${url} Error: ${e.message}")
            emptyList()
        }
    }

}
