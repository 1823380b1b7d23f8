// Stand-in for the IAK (MobilePulsa) PPOB service behind snr.keikopos.shared.network.IAKApiClient
// (prepaid top-ups and postpaid bills); the real service needs an account and the internet.
// Prepaid commands are served under {base}/prepaid, postpaid ones under {base}/postpaid, as JSON
// POSTs answered under "data" like the real API. Price lists and the starting balance come from
// the data file stubs/keikopos/stub/iak-pricelist.json; top-ups, inquiries and payments are worked
// out from what is asked and kept in memory. A wrong username or sign gets an error answer.
package keikopos.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest

/**
 * IAK stand-in for one account ([username], [apiKey]). Point the client at it with
 * `IAKApiClient.prepaidUrl = "$base/prepaid"` and `IAKApiClient.postpaidUrl = "$base/postpaid"`.
 */
class IakServer(
    val username: String = "081234567890",
    val apiKey: String = "iak-stub-key",
    dataFile: File = File("stubs/keikopos/stub/iak-pricelist.json"),
) {
    private val data = Json.parseToJsonElement(dataFile.readText()).jsonObject
    private val prepaid = data["prepaid"]!!.jsonArray.map { it.jsonObject }
    private val postpaid = data["postpaid"]!!.jsonArray.map { it.jsonObject }
    private var balance = data["balance"]!!.jsonPrimitive.doubleOrNull ?: 0.0
    private var lastTrId = 0L
    private val topups = mutableMapOf<String, JsonObject>()      // by ref_id
    private val bills = mutableMapOf<String, JsonObject>()       // by tr_id
    private val billByRef = mutableMapOf<String, String>()       // ref_id -> tr_id
    private var server: HttpServer? = null

    /** Starts on a free port of 127.0.0.1 and returns "http://127.0.0.1:<port>". */
    @Synchronized
    fun start(): String {
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/prepaid") { ex -> answer(ex) { prepaidCommand(it) } }
        http.createContext("/postpaid") { ex -> answer(ex) { postpaidCommand(it) } }
        http.start()
        server = http
        return "http://127.0.0.1:${http.address.port}"
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun answer(exchange: HttpExchange, command: (JsonObject) -> JsonElement) {
        try {
            val (status, body) = try {
                val request = Json.parseToJsonElement(exchange.requestBody.readBytes().decodeToString()).jsonObject
                200 to JsonObject(mapOf("data" to synchronized(this) { command(request) }))
            } catch (e: Exception) {
                400 to JsonObject(mapOf("data" to error("rc", "107", "ERROR IN JSON FORMAT")))
            }
            val bytes = body.toString().encodeToByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        } finally {
            exchange.close()
        }
    }

    private fun prepaidCommand(req: JsonObject): JsonElement {
        val command = req.str("commands")
        val refId = req.str("ref_id")
        val suffix = when (command) {
            "balance" -> "bl"
            "pricelist" -> "pl"
            "topup", "inquiry" -> refId ?: return error("rc", "107", "REF_ID REQUIRED")
            else -> return error("rc", "117", "UNKNOWN COMMAND")
        }
        if (!signed(req, suffix)) return error("rc", "41", "INVALID SIGNATURE")
        return when (command) {
            "balance" -> buildJsonObject { put("balance", num(balance)); put("message", "SUCCESS"); put("rc", "00") }
            "pricelist" -> JsonArray(prepaid)
            "topup" -> topups.getOrPut(refId!!) { topup(refId, req.str("hp").orEmpty(), req.str("pulsa_code").orEmpty()) }
            else -> topups[refId] ?: buildJsonObject {
                put("ref_id", refId); put("status", 2); put("rc", "06"); put("message", "TRANSACTION NOT FOUND")
            }
        }
    }

    private fun topup(refId: String, hp: String, code: String): JsonObject {
        val product = prepaid.firstOrNull { it.str("pulsa_code") == code }
        val price = product?.get("pulsa_price")?.jsonPrimitive?.doubleOrNull ?: 0.0
        val (status, rc, message) = when {
            product == null -> Triple(2, "20", "CODE NOT FOUND")
            price > balance -> Triple(2, "17", "INSUFFICIENT DEPOSIT")
            else -> Triple(1, "00", "SUCCESS")
        }
        // Every top-up is settled at once, as success (status 1) or failure (status 2), whereas
        // the real service can first answer with a pending status 0 and settle the top-up later.
        if (status == 1) balance -= price
        return buildJsonObject {
            put("ref_id", refId); put("status", status); put("code", code); put("hp", hp)
            put("price", num(price)); put("message", message); put("balance", num(balance))
            put("tr_id", ++lastTrId); put("rc", rc)
        }
    }

    private fun postpaidCommand(req: JsonObject): JsonElement {
        val command = req.str("commands")
        val refId = req.str("ref_id")
        val trId = req.str("tr_id")
        val suffix = when (command) {
            "pricelist-pasca" -> "pl"
            "inq-pasca" -> refId ?: return error("response_code", "03", "INVALID REF ID")
            "pay-pasca" -> trId ?: return error("response_code", "06", "INQUIRY ID NOT FOUND")
            "checkstatus" -> "cs"
            else -> return error("response_code", "117", "UNKNOWN COMMAND")
        }
        if (!signed(req, suffix)) return error("response_code", "41", "INVALID SIGNATURE")
        return when (command) {
            "pricelist-pasca" -> JsonObject(mapOf("pasca" to JsonArray(postpaid)))
            "inq-pasca" -> billByRef[refId]?.let { bills[it] }
                ?: inquiry(refId!!, req.str("code").orEmpty(), req.str("hp").orEmpty(), req["month"]?.jsonPrimitive?.intOrNull)
            "pay-pasca" -> pay(trId!!)
            else -> {
                val bill = billByRef[refId]?.let { bills[it] } ?: return error("response_code", "03", "INVALID REF ID")
                if (bill["status"] != null) bill
                else JsonObject(bill + mapOf("status" to JsonPrimitive(0), "response_code" to JsonPrimitive("02"),
                    "message" to JsonPrimitive("BILL UNPAID")))
            }
        }
    }

    /** Works the bill out from the customer number: 20 000 + (its last two digits) thousand a month. */
    private fun inquiry(refId: String, code: String, hp: String, month: Int?): JsonElement {
        val product = postpaid.firstOrNull { it.str("code") == code }
            ?: return error("response_code", "20", "CODE NOT FOUND")
        val months = (month ?: 1).coerceAtLeast(1)
        val nominal = (20_000.0 + (hp.filter(Char::isDigit).takeLast(2).toIntOrNull() ?: 0) * 1_000.0) * months
        val admin = (product["fee"]?.jsonPrimitive?.doubleOrNull ?: 0.0) * months
        val trId = (++lastTrId).toString()
        val bill = buildJsonObject {
            put("tr_id", trId.toLong()); put("code", code); put("hp", hp); put("tr_name", "PELANGGAN $hp")
            put("period", months); put("nominal", num(nominal)); put("admin", num(admin)); put("ref_id", refId)
            put("response_code", "00"); put("message", "INQUIRY SUCCESS"); put("price", num(nominal + admin))
            put("selling_price", num(nominal + admin))
        }
        bills[trId] = bill
        billByRef[refId] = trId
        return bill
    }

    private fun pay(trId: String): JsonElement {
        val bill = bills[trId] ?: return error("response_code", "06", "INQUIRY ID NOT FOUND")
        if (bill["status"] != null) return JsonObject(bill + mapOf("response_code" to JsonPrimitive("01"),
            "message" to JsonPrimitive("INVOICE HAS BEEN PAID")))
        val price = bill["price"]!!.jsonPrimitive.doubleOrNull ?: 0.0
        if (price > balance) return JsonObject(bill + mapOf("response_code" to JsonPrimitive("17"),
            "message" to JsonPrimitive("INSUFFICIENT DEPOSIT")))
        balance -= price
        val paid = JsonObject(bill + mapOf("status" to JsonPrimitive(1), "message" to JsonPrimitive("PAYMENT SUCCESS"),
            "balance" to num(balance), "noref" to JsonPrimitive("NOREF$trId")))
        bills[trId] = paid
        return paid
    }

    private fun signed(req: JsonObject, suffix: String): Boolean =
        req.str("username") == username && req.str("sign") == md5(username + apiKey + suffix)

    private fun error(codeField: String, code: String, message: String): JsonObject =
        buildJsonObject { put(codeField, code); put("message", message) }

    /** Whole amounts are written without a fraction, as IAK does. */
    private fun num(d: Double): JsonPrimitive = if (d % 1.0 == 0.0) JsonPrimitive(d.toLong()) else JsonPrimitive(d)

    private fun JsonObject.str(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNull

    private fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
