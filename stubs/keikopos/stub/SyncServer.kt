// Stand-in for the sync backend that the Remote*Repository classes and DeltaSyncClient
// talk to (the product's server is not available here). It keeps in memory whatever rows it is
// sent, per entity name, and gives every written row the next rowVersion from one global counter.
// It serves {base}/api/{Entity}/... on 127.0.0.1 only; see the routes in [SyncServer.route].
package keikopos.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Generic in-memory sync server. Thread-safe: all access to the store is synchronized. */
class SyncServer {
    private val store = mutableMapOf<String, LinkedHashMap<String, JsonObject>>()
    private var lastVersion = 0L
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    /** When true every request answers 500, for tests of failure paths. */
    @Volatile
    var failing: Boolean = false

    /** Starts on 127.0.0.1 ([port] 0 picks a free one) and returns "http://127.0.0.1:<port>". */
    @Synchronized
    fun start(port: Int = 0): String {
        check(server == null) { "already started" }
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
        executor = Executors.newCachedThreadPool { r -> Thread(r, "sync-server").apply { isDaemon = true } }
        http.executor = executor
        http.start()
        server = http
        return "http://127.0.0.1:${http.address.port}"
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    /** The rows held for [entity], in the order they were first written. */
    @Synchronized
    fun rows(entity: String): List<JsonObject> = store[entity]?.values?.toList() ?: emptyList()

    private fun handle(exchange: HttpExchange) {
        val (status, body) = try {
            if (failing) 500 to error("failing")
            else route(exchange.requestMethod, exchange.requestURI.rawPath, exchange.requestURI.rawQuery,
                exchange.requestBody.readBytes().decodeToString())
        } catch (e: Exception) {
            400 to error(e.message ?: e.toString())
        }
        val bytes = body.toString().encodeToByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /**
     * GET    /api/{Entity}/Sync?lastVersion=N  rows with rowVersion > N, ascending rowVersion
     * GET    /api/{Entity}                     all rows
     * GET    /api/{Entity}/{id}                one row, 404 if none
     * POST   /api/{Entity}                     upsert one object (with "id"), answers the stored row
     * POST   /api/{Entity}/Batch               upsert an array, answers the stored rows
     * DELETE /api/{Entity}/{id}                soft delete (isDeleted = 1, new rowVersion), 404 if none
     * Anything before "/api/" in the path (a base-URL prefix) is ignored.
     */
    private fun route(method: String, rawPath: String, rawQuery: String?, body: String): Pair<Int, JsonElement> {
        val at = rawPath.indexOf("/api/")
        if (at < 0) return 404 to error("not found")
        val parts = rawPath.substring(at + 5).trim('/').split('/').map { URLDecoder.decode(it, Charsets.UTF_8) }
        val entity = parts[0]
        if (entity.isEmpty() || parts.size > 2) return 404 to error("not found")
        val sub = parts.getOrNull(1)
        return when {
            sub == null && method == "GET" -> 200 to JsonArray(rows(entity))
            sub == null && method == "POST" -> 200 to upsert(entity, Json.parseToJsonElement(body) as JsonObject)
            sub == "Sync" && method == "GET" -> {
                val since = query(rawQuery)["lastVersion"]?.toLongOrNull() ?: 0L
                200 to JsonArray(changedSince(entity, since))
            }
            sub == "Batch" && method == "POST" -> {
                val list = Json.parseToJsonElement(body) as JsonArray
                200 to JsonArray(synchronized(this) { list.map { upsert(entity, it as JsonObject) } })
            }
            sub != null && method == "GET" -> get(entity, sub)?.let { 200 to it } ?: (404 to error("no $entity $sub"))
            sub != null && method == "DELETE" -> softDelete(entity, sub)?.let { 200 to it } ?: (404 to error("no $entity $sub"))
            else -> 405 to error("method not allowed")
        }
    }

    @Synchronized
    private fun upsert(entity: String, row: JsonObject): JsonObject {
        val id = idOf(row) ?: throw IllegalArgumentException("row without id")
        val stored = JsonObject(row + ("rowVersion" to JsonPrimitive(++lastVersion)))
        store.getOrPut(entity) { LinkedHashMap() }[id] = stored
        return stored
    }

    @Synchronized
    private fun get(entity: String, id: String): JsonObject? = store[entity]?.get(id)

    @Synchronized
    private fun softDelete(entity: String, id: String): JsonObject? {
        val row = store[entity]?.get(id) ?: return null
        return upsert(entity, JsonObject(row + ("isDeleted" to JsonPrimitive(1))))
    }

    @Synchronized
    private fun changedSince(entity: String, since: Long): List<JsonObject> =
        rows(entity).filter { versionOf(it) > since }.sortedBy { versionOf(it) }

    private fun idOf(row: JsonObject): String? = (row["id"] as? JsonPrimitive)?.contentOrNull

    private fun versionOf(row: JsonObject): Long = row["rowVersion"]?.jsonPrimitive?.longOrNull ?: 0L

    private fun query(rawQuery: String?): Map<String, String> =
        rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val (k, v) = if ('=' in it) it.split('=', limit = 2).let { p -> p[0] to p[1] } else it to ""
            URLDecoder.decode(k, Charsets.UTF_8) to URLDecoder.decode(v, Charsets.UTF_8)
        }

    private fun error(message: String): JsonElement = JsonObject(mapOf("error" to JsonPrimitive(message)))
}
