package snr.keikopos.sync

import androidx.room.Room
import androidx.room.util.performSuspending
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import keikopos.stub.SyncServer
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import snr.keikopos.db.DatabaseHelper
import snr.keikopos.db.KeikoDatabase
import snr.keikopos.shared.repository.OperationMode
import snr.keikopos.shared.repository.RepositorySwitcher

/**
 * Two devices against one sync server stand-in, built as a caller builds them: [a] uploads, [b]
 * downloads, and [net] is a third database in CLIENT_SERVER mode for the reads that honour
 * readFromRemote. Each switcher's init points DatabaseHelper at its own database, so [a] is built
 * last and [on] points it back at whichever side a test works on.
 */
class SyncFixture : AutoCloseable {
    val server = SyncServer()
    val url = server.start()
    /**
     * ignoreUnknownKeys lets server fields that the models lack be skipped instead of failing
     * decoding.
     */
    val http = HttpClient(CIO) { install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) } }
    /**
     * dbs[0] belongs to a, dbs[1] to b and dbs[2] to net. close() closes all three.
     */
    private val dbs = List(3) { Room.inMemoryDatabaseBuilder(KeikoDatabase::class.java).build() }
    /**
     * Construction order matters. net and b come first, so a's init leaves DatabaseHelper on
     * dbs[0].
     */
    val net = RepositorySwitcher(dbs[2], http, url, OperationMode.CLIENT_SERVER)
    val b = RepositorySwitcher(dbs[1], http, url)
    val a = RepositorySwitcher(dbs[0], http, url)
    val dbA get() = dbs[0]
    val dbB get() = dbs[1]

    /** Points DatabaseHelper at [side]'s database, as a caller with several databases would. */
    fun on(side: RepositorySwitcher): RepositorySwitcher {
        // The list order must match the dbs order. A switcher not built here gives -1 and throws.
        DatabaseHelper.database = dbs[listOf(a, b, net).indexOf(side)]
        return side
    }

    /** The values of [field] in the server's rows of [entity], by id. */
    fun served(entity: String, field: String): Map<String, String> =
        server.rows(entity).associate { it.text("id") to it.text(field) }

    /**
     * The client and databases are closed before the server stops.
     */
    override fun close() {
        http.close()
        dbs.forEach { it.close() }
        server.stop()
    }

    companion object {
        /**
         * A missing field and a JSON null both come out as "null".
         */
        fun JsonObject.text(field: String): String = get(field)?.jsonPrimitive?.content ?: "null"

        /** Runs one write statement on this database. */
        suspend fun KeikoDatabase.exec(sql: String) = performSuspending(this, false, false) { conn ->
            conn.prepare(sql).use { it.step() }
        }

        /** Each row [sql] answers, its columns as text joined by '|'. */
        suspend fun KeikoDatabase.rows(sql: String): List<String> = performSuspending(this, true, false) { conn ->
            conn.prepare(sql).use { st ->
                buildList {
                    // SQL NULL also reads as "null", matching text(). Doubles come back as text
                    // such as "50.0".
                    while (st.step()) add((0 until st.getColumnCount()).joinToString("|") { if (st.isNull(it)) "null" else st.getText(it) })
                }
            }
        }

        /**
         * Each test gets a fresh server, client and databases, and use closes them even when an
         * assertion fails.
         */
        fun sync(block: suspend SyncFixture.() -> Unit) = SyncFixture().use { runBlocking { it.block() } }
    }
}
