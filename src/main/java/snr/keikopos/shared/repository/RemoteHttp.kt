package snr.keikopos.shared.repository

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.encodeURLPathPart
import io.ktor.http.isSuccess
import snr.keikopos.models.PagedResultModel

// The sync server's URL shapes shared by the Remote*Repository classes ({baseUrl}/api/{Entity}...,
// the same as DeltaSyncClient). Any answer that is not 2xx throws, so callers see a failure.

internal fun HttpResponse.orThrow(): HttpResponse =
    if (status.isSuccess()) this else error("HTTP ${status.value} for ${request.method.value} ${request.url}")

/** GET {baseUrl}/api/{entity}: every row, soft-deleted ones included. */
internal suspend inline fun <reified T> HttpClient.getRows(baseUrl: String, entity: String): List<T> =
    get("$baseUrl/api/$entity").orThrow().body()

/** GET {baseUrl}/api/{entity}/{id}: the row, or null when the server has none (404). */
internal suspend inline fun <reified T> HttpClient.getRow(baseUrl: String, entity: String, id: String): T? {
    // The id is path-encoded, so a "/" in it stays within one path segment.
    val response = get("$baseUrl/api/$entity/${id.encodeURLPathPart()}")
    // Only 404 maps to null; any other non-2xx status throws in orThrow.
    return if (response.status == HttpStatusCode.NotFound) null else response.orThrow().body()
}

/** POST {baseUrl}/api/{entity}: upserts one row and answers it as stored (with its new rowVersion). */
internal suspend inline fun <reified T> HttpClient.postRow(baseUrl: String, entity: String, row: T): T =
    post("$baseUrl/api/$entity") {
        contentType(ContentType.Application.Json)
        setBody(row)
    }.orThrow().body()

/** POST {baseUrl}/api/{entity}/Batch: upserts every row; an empty list sends nothing. */
internal suspend inline fun <reified T> HttpClient.postRows(baseUrl: String, entity: String, rows: List<T>): List<T> =
    if (rows.isEmpty()) emptyList()
    else post("$baseUrl/api/$entity/Batch") {
        contentType(ContentType.Application.Json)
        setBody(rows)
    }.orThrow().body()

/** DELETE {baseUrl}/api/{entity}/{id}: soft delete on the server; throws when it has no such row. */
internal suspend fun HttpClient.deleteRow(baseUrl: String, entity: String, id: String) {
    delete("$baseUrl/api/$entity/${id.encodeURLPathPart()}").orThrow()
}

/**
 * Rewrites one stored row through [mark] and posts it back, so it gets a new rowVersion; false
 * when the server has no such row. Used to undelete, and to soft-delete rows of models whose
 * isDeleted is a Boolean: DELETE writes isDeleted = 1, which such a model cannot read back.
 */
internal suspend inline fun <reified T> HttpClient.markRow(baseUrl: String, entity: String, id: String, mark: (T) -> T): Boolean {
    val row = getRow<T>(baseUrl, entity, id) ?: return false
    // The posted row's answer is not returned; only whether a row was found.
    postRow(baseUrl, entity, mark(row))
    return true
}

/**
 * One 1-based page of [this], as the local repositories page in memory: a page size of zero or
 * less reports one page.
 */
internal fun <T> List<T>.toPage(page: Int, pageSize: Int): PagedResultModel<T> =
    PagedResultModel(size, pageSize, page, if (pageSize > 0) (size + pageSize - 1) / pageSize else 1,
        drop((page - 1) * pageSize).take(pageSize))

/** The same check as SQL `LOWER(x) LIKE LOWER('%' || :search || '%')`; a null column never matches. */
internal fun String?.like(search: String): Boolean = this?.contains(search, ignoreCase = true) == true
