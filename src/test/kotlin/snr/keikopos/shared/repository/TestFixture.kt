package snr.keikopos.shared.repository

import androidx.room.Room
import androidx.room.util.performSuspending
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import keikopos.stub.SyncServer
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import snr.keikopos.db.KeikoDatabase

/**
 * What a caller builds: an in-memory KeikoDatabase, an HttpClient, a started sync server stand-in
 * and a RepositorySwitcher in STAND_ALONE mode over them.
 */
class TestFixture : AutoCloseable {
    val server = SyncServer()
    val db: KeikoDatabase = Room.inMemoryDatabaseBuilder(KeikoDatabase::class.java).build()
    private val http = HttpClient(CIO) {
        // Ignoring unknown keys lets responses with fields the models lack still decode.
        install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) }
    }
    /**
     * The value from server.start() goes where StockFixture passes a base URL, so the server must
     * be started before the switcher is built.
     */
    val switcher = RepositorySwitcher(db, http, server.start())

    /** Runs one statement with text [args]; for tables whose DAO has no write or read method. */
    suspend fun exec(sql: String, vararg args: String) = performSuspending(db, false, false) { conn ->
        conn.prepare(sql).use { st -> args.forEachIndexed { i, a -> st.bindText(i + 1, a) }; st.step() }
    }

    /** The first column of every row [sql] answers, as text (null for NULL). */
    suspend fun column(sql: String): List<String?> = performSuspending(db, true, false) { conn ->
        conn.prepare(sql).use { st ->
            buildList { while (st.step()) add(if (st.isNull(0)) null else st.getText(0)) }
        }
    }

    override fun close() {
        http.close()
        db.close()
        server.stop()
    }

    companion object {
        /**
         * `use` closes the client, the database and the server even when the block throws.
         */
        fun withRepos(block: suspend TestFixture.() -> Unit) = TestFixture().use { runBlocking { it.block() } }
    }
}
