package snr.keikopos.shared.repository

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.statement.HttpResponse
import snr.keikopos.db.entities.BarangHargaCustomerEntity
import snr.keikopos.models.JualHeadModel

/**
 * Each call fetches only the rows newer than the lastVersion it is given.
 */
class DeltaSyncClient(private val client: HttpClient, private val baseUrl: String) {

    /**
     * Ambil list Jual delta setelah lastVersion.
     * Spec: GET /api/Jual/Sync?lastVersion={version}
     */
    suspend fun getJualAfter(version: Long): List<JualHeadModel> {
        // Validasi: baseUrl minimal harus mengandung "/" sebagai tanda awal protocol.
        if (!baseUrl.contains("/")) return emptyList()
        // baseUrl is used as given, so a trailing "/" in it yields a double slash before "api".
        val url = "$baseUrl/api/Jual/Sync"
        try {
            val response: HttpResponse = client.get(url) {
                parameter("lastVersion", version)
            }
            return response.body<List<JualHeadModel>>()
        } catch (e: Exception) {
            println("[DeltaSyncClient/Jual] URL=$url Error: ${e.message}")
            // Any failure, including a network error or a body that does not parse, gives an empty
            // list, so callers cannot tell "no changes after version" from a failed request.
            return emptyList()
        }
    }

    suspend fun getBarangHargaCustomerAfter(version: Long): List<BarangHargaCustomerEntity> {
        // Validasi: baseUrl minimal harus mengandung "/" sebagai tanda awal protocol.
        if (!baseUrl.contains("/")) return emptyList()
        // Same flow as getJualAfter, with the same "/" check on baseUrl and the same empty list on
        // any error.
        val url = "$baseUrl/api/BarangHargaCustomer/Sync"
        try {
            val response: HttpResponse = client.get(url) {
                parameter("lastVersion", version)
            }
            return response.body<List<BarangHargaCustomerEntity>>()
        } catch (e: Exception) {
            println("[DeltaSyncClient/BarangHargaCustomer] URL=$url Error: ${e.message}")
            return emptyList()
        }
    }

}
