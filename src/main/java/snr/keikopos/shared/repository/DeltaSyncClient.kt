package snr.keikopos.shared.repository

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import snr.keikopos.models.BarangModel
import snr.keikopos.models.BarangMultiPriceModel

/**
 * Pulls only rows changed after a given version from the server; both calls share the same URL
 * shape and swallow failures into an empty list.
 */
class DeltaSyncClient(
    private val client  : io.ktor.client.HttpClient,
    private val baseUrl : String
) {

    // Request produk berubah sejak lastVersion ke server
    suspend fun getBarangAfter(version: Long): List<snr.keikopos.models.BarangModel> {
        val entity = "Barang"

        // A baseUrl without any slash is treated as unusable, so no request is made and nothing
        // syncs.
        if (!baseUrl.contains("/")) return emptyList()
        val url = "$baseUrl/api/$entity/Sync"

        return try {
            val response = client.get(url) {
                parameter("lastVersion", version)
            }
            response.body()
        } catch (e: Exception) {
            println("[DeltaSyncClient/$entity] URL=$url Error: ${e.message}")
            emptyList()
        }
    }

    // Request multiprice yang berubah sejak lastVersion ke server
    suspend fun getMultiPriceAfter(version: Long): List<snr.keikopos.models.BarangMultiPriceModel> {
        val entity = "BarangMultiPrice"

        if (!baseUrl.contains("/")) return emptyList()
        val url = "$baseUrl/api/$entity/Sync"

        return try {
            val response = client.get(url) {
                parameter("lastVersion", version)
            }
            // Deserialized into the declared list type by the client's content negotiation.
            response.body()
        } catch (e: Exception) {
            println("[DeltaSyncClient/$entity] URL=$url Error: ${e.message}")
            emptyList()
        }
    }

}
