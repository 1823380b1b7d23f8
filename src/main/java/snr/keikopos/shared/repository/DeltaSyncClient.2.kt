package snr.keikopos.shared.repository

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import snr.keikopos.models.CustomerModel
import snr.keikopos.models.SupplierModel

// Suspend fetches that request changes made after a given version for customers
// and suppliers, and return an empty list when a request fails.
class DeltaSyncClient(
    private val client: HttpClient,
    private val baseUrl: String
) {
    suspend fun getCustomerAfter(
        version: Long
    ): List<CustomerModel> {
        val entity = "Customer"
        // A baseUrl with no "/" cannot be a full scheme URL, so the call is skipped and treated as
        // having no changes rather than attempting a request.
        if (!baseUrl.contains("/")) return emptyList()
        val url = "$baseUrl/api/$entity/Sync"
        return try {
            client.get(url) { parameter("lastVersion", version) }.body()
        } catch (e: Exception) {
            println("[DeltaSyncClient/$entity] URL=$url Error: ${e.message}")
            // An empty result is returned for both a failure and a real absence of changes, so
            // callers cannot tell them apart.
            emptyList()
        }
    }

    suspend fun getSupplierAfter(
        version: Long
    ): List<SupplierModel> {
        val entity = "Supplier"
        if (!baseUrl.contains("/")) return emptyList()
        val url = "$baseUrl/api/$entity/Sync"
        return try {
            client.get(url) { parameter("lastVersion", version) }.body()
        } catch (e: Exception) {
            println("[DeltaSyncClient/$entity] URL=$url Error: ${e.message}")
            emptyList()
        }
    }
}
