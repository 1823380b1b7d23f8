package snr.keikopos.shared.repository

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import snr.keikopos.models.BiayaOperasionalModel
import snr.keikopos.models.ReturBeliHeadModel

/**
 * Fetches the records changed after a given version for the return and
 * operating-cost entities, and reports any failure to the console.
 */
class DeltaSyncClient(
//region Variable
    private val client: HttpClient,
    private val baseUrl: String
//endregion Variable
) {

//region ReturBeli
    suspend fun getReturBeliAfter(version: Long): List<ReturBeliHeadModel> {
        // Forms the URL path segment and the log prefix, so renaming it changes the endpoint
        // called.
        val entityName = "ReturBeli"
        // No request is made when the base URL holds no '/'
        val url = baseUrl.takeIf { it.contains("/") }?.let { "$it/api/$entityName/Sync" } ?: return emptyList()
        // Any exception, including a non-2xx status the client rejects or a body that fails to
        // deserialize, yields an empty list, so callers cannot tell a failure from "nothing
        // changed since this version".
        return try {
            client.get(url) {
                // Sent as a query string, e.g. version 42 gives
                // ".../api/ReturBeli/Sync?lastVersion=42".
                parameter("lastVersion", version)
            }.body()
        } catch (e: Exception) {
            println("[DeltaSyncClient/$entityName] URL=$url Error: ${e.message}")
            emptyList()
        }
    }
//endregion ReturBeli

//region BiayaOperasional
    suspend fun getBiayaOperasionalAfter(version: Long): List<BiayaOperasionalModel> {
        val entityName = "BiayaOperasional"
        // No request is made when the base URL holds no '/'
        val url = baseUrl.takeIf { it.contains("/") }?.let { "$it/api/$entityName/Sync" } ?: return emptyList()
        // Same failure rule as the return fetch: every exception becomes an empty list.
        return try {
            client.get(url) {
                parameter("lastVersion", version)
            }.body()
        } catch (e: Exception) {
            println("[DeltaSyncClient/$entityName] URL=$url Error: ${e.message}")
            emptyList()
        }
    }
//endregion BiayaOperasional
}
