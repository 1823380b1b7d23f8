package snr.keikopos.shared.repository

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import snr.keikopos.db.entities.CustomerTypeEntity
import snr.keikopos.models.BoundedDeviceModel

// Delta-sync fetches: each one requests the records changed after a given version
// from the server's Sync endpoint and returns them, or an empty list when the base
// URL is unusable or the request fails.
class DeltaSyncClient(
    private val client: HttpClient,
    private val baseUrl: String
) {

    // BoundedDevice
    suspend fun getBoundedDeviceAfter(version: Long): List<BoundedDeviceModel> {
        val entityName = "BoundedDevice"
        // A base URL with no "/" cannot be a usable http(s) address, so no request is made and the
        // caller sees the same empty list as on failure.
        if (!baseUrl.contains("/")) return emptyList()
        val url = "$baseUrl/api/$entityName/Sync"
        try {
            return client.get(url) {
                // The version is sent as the lastVersion query parameter, for example
                // ?lastVersion=42.
                parameter("lastVersion", version)
            }.body()
        } catch (e: Exception) {
            // The failure is only printed, so an empty list here cannot be told apart from
            // "nothing changed since this version".
            println("[DeltaSyncClient/$entityName] URL=$url Error: ${e.message}")
            return emptyList()
        }
    }
    // CustomerType
    suspend fun getCustomerTypeAfter(version: Long): List<CustomerTypeEntity> {
        val entityName = "CustomerType"
        // Same base URL guard and error handling as the BoundedDevice fetch.
        if (!baseUrl.contains("/")) return emptyList()
        val url = "$baseUrl/api/$entityName/Sync"
        try {
            return client.get(url) {
                parameter("lastVersion", version)
            }.body()
        } catch (e: Exception) {
            println("[DeltaSyncClient/$entityName] URL=$url Error: ${e.message}")
            return emptyList()
        }
    }
}
