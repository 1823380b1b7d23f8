package snr.keikopos.shared.repository

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import snr.keikopos.db.entities.BarangHargaCustomerEntity
import snr.keikopos.db.entities.CustomerTypeEntity
import snr.keikopos.models.BarangModel
import snr.keikopos.models.BarangMultiPriceModel
import snr.keikopos.models.BarangUnitModel
import snr.keikopos.models.BarangVarianModel
import snr.keikopos.models.BeliHeadModel
import snr.keikopos.models.BiayaModel
import snr.keikopos.models.BiayaOperasionalModel
import snr.keikopos.models.BoundedDeviceModel
import snr.keikopos.models.CustomerModel
import snr.keikopos.models.EDCModel
import snr.keikopos.models.HakAksesModel
import snr.keikopos.models.HutangModel
import snr.keikopos.models.JenisModel
import snr.keikopos.models.JualHeadModel
import snr.keikopos.models.JurnalHeadModel
import snr.keikopos.models.KasKeluarModel
import snr.keikopos.models.KasMasukModel
import snr.keikopos.models.LokasiModel
import snr.keikopos.models.PerusahaanModel
import snr.keikopos.models.PiutangModel
import snr.keikopos.models.RSalesDailyUser
import snr.keikopos.models.ReturBeliHeadModel
import snr.keikopos.models.ReturJualHeadModel
import snr.keikopos.models.StockModel
import snr.keikopos.models.StockOpnameModel
import snr.keikopos.models.SupplierModel
import snr.keikopos.models.TransferStockHeadModel
import snr.keikopos.models.UsersMasterModel
import snr.keikopos.models.UsersModel

/**
 * Pulls only rows changed after a given version from the server; every call shares the same URL
 * shape and swallow failures into an empty list.
 */
class DeltaSyncClient(
    private val client  : HttpClient,
    private val baseUrl : String
) {

    // Request produk berubah sejak lastVersion ke server
    suspend fun getBarangAfter(version: Long): List<BarangModel> {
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
    suspend fun getMultiPriceAfter(version: Long): List<BarangMultiPriceModel> {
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

    // Suspend fetches that request changes made after a given version for customers
    // and suppliers, and return an empty list when a request fails.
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

    // Fetches records changed on the server after a given version, one entity per endpoint.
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

    /**
     * Both methods fetch "{baseUrl}/api/{endpoint}/Sync" with the last known version as "lastVersion".
     */
    /**
     * Retrieves location data that has been modified after a specific sync version
     */
    suspend fun getLokasiAfter(version: Long): List<LokasiModel> {
        val endpoint = "Lokasi"
        // A base URL with no "/" yields an empty list without any request, so callers cannot tell
        // a misconfigured URL from "nothing changed".
        val cleanBaseUrl = baseUrl.takeIf { it.contains("/") } ?: return emptyList()
        val url = "$cleanBaseUrl/api/$endpoint/Sync"

        try {
            val response = client.get(url) {
                parameter("lastVersion", version)
            }
            return response.body()
        } catch (e: Exception) {
            println("[DeltaSyncClient/$endpoint] URL=$url Error: ${e.message}")
            return emptyList()
        }
    }

    /**
     * Retrieves EDC terminal data that has been modified after a specific sync version
     */
    suspend fun getEDCAfter(version: Long): List<EDCModel> {
        val endpoint = "EDC"
        val cleanBaseUrl = baseUrl.takeIf { it.contains("/") } ?: return emptyList()
        val url = "$cleanBaseUrl/api/$endpoint/Sync"

        try {
            val response = client.get(url) {
                parameter("lastVersion", version)
            }
            return response.body()
        } catch (e: Exception) {
            println("[DeltaSyncClient/$endpoint] URL=$url Error: ${e.message}")
            return emptyList()
        }
    }

    /**
     * Fetches rows changed after a numeric version cursor. Every failure, whether unconfigured URL,
     * network, HTTP or decode, yields an empty list, so callers cannot tell "no changes" from
     * "failed".
     */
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

    // Fetches the changes made after a given version for the HakAkses and Stock
    // entities from the server's sync endpoint, and reports any error it hits.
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

    // Delta-sync fetches: each one requests the records changed after a given version
    // from the server's Sync endpoint and returns them, or an empty list when the base
    // URL is unusable or the request fails.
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

    /**
     * Each call fetches only the rows newer than the lastVersion it is given.
     */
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

    // Suspend functions that fetch the head records changed after a given version for the
    // Beli and ReturJual entities, returning an empty list on failure.
    suspend fun getBeliAfter(version: Long): List<BeliHeadModel> {
        val entityName = "Beli"
        
        if (!baseUrl.contains("/")) return emptyList()
        
        val url = "$baseUrl/api/$entityName/Sync"
        
        try {
            return client.get(url) {
                // The server receives the caller's version as "lastVersion".
                parameter("lastVersion", version)
            }.body()
        } catch (e: Exception) {
            // Failures are swallowed, so an empty result cannot be told apart from "nothing
            // changed since version".
            println("[DeltaSyncClient/$entityName] URL=$url Error: ${e.message}")
            return emptyList()
        }
    }

    suspend fun getReturJualAfter(version: Long): List<ReturJualHeadModel> {
        val entityName = "ReturJual"
        
        // Same guard as getBeliAfter; an empty list is returned without any request.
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

    /**
     * Fetches the records changed after a given version for the return and
     * operating-cost entities, and reports any failure to the console.
     */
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
     * Reified so body() can deserialize into List<T>.
     */
    // Ambil data yang berubah sejak lastVersion dari server ke lokal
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

    // Delta-sync fetches that request the records changed after a given version
    // and return them, or an empty list on failure.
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

    // Delta sync calls that fetch the users master and the daily user records changed after a given version.
    /**
     * Each entity name becomes a path segment, for example "UsersMaster" gives
     * "$baseUrl/api/UsersMaster/Sync".
     */
    suspend fun getUsersMasterAfter(version: Long) = fetchDelta<UsersMasterModel>("UsersMaster",  version)
    suspend fun getDailyUserAfter(version: Long)   = fetchDelta<RSalesDailyUser>("R_Sales_DailyUser", version)

    // Fetches entity lists changed after a given version from the server's sync endpoints.
    suspend fun getBarangUnitAfter(version: Long): List<BarangUnitModel> =
        fetchDelta("BarangUnit", version)

    suspend fun getBarangVarianAfter(version: Long): List<BarangVarianModel> = fetchDelta("BarangVarian", version)
    suspend fun getKasKeluarAfter(version: Long): List<KasKeluarModel> = fetchDelta("KasKeluar", version)
    suspend fun getKasMasukAfter(version: Long): List<KasMasukModel> = fetchDelta("KasMasuk", version)
    // Journal heads only, like the other head/detail transactions; RemoteJurnalRepository fetches their details.
    suspend fun getJurnalAfter(version: Long): List<JurnalHeadModel> = fetchDelta("JurnalHead", version)
}
