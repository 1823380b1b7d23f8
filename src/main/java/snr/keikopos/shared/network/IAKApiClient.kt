package snr.keikopos.shared.network

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.put
import java.security.MessageDigest

/**
 * Client of the IAK (MobilePulsa) PPOB API: every call is a JSON POST with `commands`, `username`
 * and `sign = md5(username + apiKey + suffix)` to the prepaid or the postpaid endpoint, and the
 * answer sits under `data`. [phone] is the IAK username.
 */
class IAKApiClient(private val phone: String, private val apiKey: String) {

    /** Prepaid products; empty when the call fails or IAK answers an error. */
    suspend fun getPriceList(): List<IAKPricelistItem> = try {
        val data = call(prepaidUrl, "pricelist", "pl")
        // data is an array on success. Any other shape, such as an object or no data at all, gives
        // an empty list.
        if (data is JsonArray) json.decodeFromJsonElement(data) else emptyList()
    } catch (e: Exception) {
        emptyList()
    }

    /** Postpaid products; empty when the call fails or IAK answers an error. */
    suspend fun getPostpaidPriceList(): List<IAKPostpaidPricelistItem> = try {
        // Postpaid products sit one level deeper, under data.pasca.
        val pasca = (call(postpaidUrl, "pricelist-pasca", "pl") as? JsonObject)?.get("pasca")
        if (pasca is JsonArray) json.decodeFromJsonElement(pasca) else emptyList()
    } catch (e: Exception) {
        emptyList()
    }

    /** The deposit balance as IAK writes it, or null when the call fails or is refused. */
    suspend fun checkBalance(): String? = try {
        ((call(prepaidUrl, "balance", "bl") as? JsonObject)?.get("balance") as? JsonPrimitive)?.contentOrNull
    } catch (e: Exception) {
        null
    }

    /** Prepaid top-up of [pulsaCode] to [hp]; null when the call fails. */
    suspend fun topup(refId: String, hp: String, pulsaCode: String): IAKResponse? = try {
        // A top-up is signed with its own refId as the suffix, so each ref id gives a different
        // sign.
        response(call(prepaidUrl, "topup", refId) {
            put("ref_id", refId)
            put("hp", hp)
            put("pulsa_code", pulsaCode)
        })
    } catch (e: Exception) {
        null
    }

    /** Status of the prepaid top-up [refId]; null when the call fails. */
    suspend fun inquiry(refId: String): IAKResponse? = try {
        response(call(prepaidUrl, "inquiry", refId) { put("ref_id", refId) })
    } catch (e: Exception) {
        null
    }

    /** Postpaid bill inquiry of product [code] for customer [hp]; [month] is for BPJS. */
    suspend fun inquiryPostpaid(code: String, hp: String, refId: String, month: Int?): IAKResponse =
        response(call(postpaidUrl, "inq-pasca", refId) {
            put("code", code)
            put("hp", hp)
            put("ref_id", refId)
            // month is sent only when given; otherwise the field is left out rather than sent as
            // null.
            if (month != null) put("month", month)
        })

    /** Pays the bill of the inquiry [trId]. */
    suspend fun payPostpaid(trId: String): IAKResponse =
        response(call(postpaidUrl, "pay-pasca", trId) { put("tr_id", trId) })

    /** Status of the postpaid transaction [refId]. */
    suspend fun checkStatusPostpaid(refId: String): IAKResponse =
        response(call(postpaidUrl, "checkstatus", "cs") { put("ref_id", refId) })

    /**
     * Builds and posts the signed request and returns the data element, or null when the answer
     * has none. Network and decode errors are thrown to the caller.
     */
    private suspend fun call(
        url: String,
        command: String,
        signSuffix: String,
        fields: JsonObjectBuilder.() -> Unit = {},
    ): JsonElement? {
        val request = buildJsonObject {
            put("commands", command)
            put("username", phone)
            fields()
            // sign is put after fields(), so a field named sign cannot replace it.
            put("sign", md5(phone + apiKey + signSuffix))
        }
        val answer: JsonObject = http.post(url) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
        // Everything outside data is dropped here.
        return answer["data"]
    }

    /**
     * A missing data element, or one that is not an object, decodes as an empty object, so every
     * IAKResponse field is null instead of the call throwing.
     */
    private fun response(data: JsonElement?): IAKResponse =
        json.decodeFromJsonElement(data as? JsonObject ?: JsonObject(emptyMap()))

    /**
     * Lowercase hex of the MD5 of the UTF-8 bytes: 32 characters, two per byte.
     */
    private fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    companion object {
        /** Prepaid endpoint; system property `iak.prepaidUrl`, else IAK's production URL. */
        var prepaidUrl: String = System.getProperty("iak.prepaidUrl") ?: "https://api.mobilepulsa.net/v1/legacy/index"

        /** Postpaid endpoint; system property `iak.postpaidUrl`, else IAK's production URL. */
        var postpaidUrl: String = System.getProperty("iak.postpaidUrl") ?: "https://mobilepulsa.net/api/v1/bill/check"

        // Lenient: IAK writes some values as a number in one answer and as a string in another.
        private val json = Json { ignoreUnknownKeys = true; isLenient = true }

        /**
         * One client, shared by all instances and created on the first call.
         */
        private val http by lazy {
            HttpClient(CIO) {
                install(ContentNegotiation) { json(json) }
            }
        }
    }
}
