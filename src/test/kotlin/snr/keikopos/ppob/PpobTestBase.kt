package snr.keikopos.ppob

import androidx.room.Room
import androidx.room.util.performSuspending
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import keikopos.stub.IakServer
import keikopos.stub.SyncServer
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.TestInstance
import snr.keikopos.db.KeikoDatabase
import snr.keikopos.shared.network.IAKApiClient
import snr.keikopos.shared.repository.OperationMode
import snr.keikopos.shared.repository.RepositorySwitcher

/**
 * Starts the IAK and sync server stand-ins once per test class; each test gets a fresh in-memory
 * KeikoDatabase and a RepositorySwitcher over it, built as a caller builds them. The IAK balance
 * lives as long as the class, so tests compare it before and after.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
abstract class PpobTestBase {
    /**
     * With the PER_CLASS lifecycle these servers, and the IAK balance, are shared by every test in
     * the class.
     */
    protected val iak = IakServer()
    protected val sync = SyncServer()
    private val http = HttpClient(CIO) { install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) } }
    private lateinit var syncUrl: String

    @BeforeAll
    fun startServers() {
        val base = iak.start()
        IAKApiClient.prepaidUrl = "$base/prepaid"
        IAKApiClient.postpaidUrl = "$base/postpaid"
        syncUrl = sync.start()
    }

    @AfterAll
    fun stopServers() {
        http.close()
        iak.stop()
        sync.stop()
    }

    protected fun withSwitcher(
        mode: OperationMode = OperationMode.STAND_ALONE,
        block: suspend (RepositorySwitcher, KeikoDatabase) -> Unit,
    ) {
        // Each test gets a fresh in-memory database. The finally block closes it even when an
        // assertion fails.
        val db = Room.inMemoryDatabaseBuilder(KeikoDatabase::class.java).build()
        try {
            // runBlocking lets the test body call suspend repository methods.
            runBlocking { block(RepositorySwitcher(db, http, syncUrl, mode), db) }
        } finally {
            db.close()
        }
    }

    /** Each row [sql] answers, its columns as text joined by '|'. */
    protected suspend fun KeikoDatabase.rows(sql: String): List<String> = performSuspending(this, true, false) { conn ->
        conn.prepare(sql).use { st ->
            buildList {
                // SQL NULL is rendered as the text "null", so it can be told apart from an empty
                // string.
                while (st.step()) add((0 until st.getColumnCount()).joinToString("|") { if (st.isNull(it)) "null" else st.getText(it) })
            }
        }
    }

    companion object {
        /** Fixed upsells for pulsa and e-toll; every other type gets [PERCENT] percent. */
        val UPSELLS = mapOf("pulsa" to 1000.0, "etoll" to 500.0)
        /**
         * For example, tseldata1000 is 15500 + 2% = 15810, which rounds up to 16000.
         */
        const val PERCENT = 2.0

        /**
         * Selling prices worked out by hand from stubs/keikopos/stub/iak-pricelist.json: base plus
         * upsell, rounded up to a multiple of 500; the Malaysian product is dropped.
         */
        val EXPECTED_SELL = mapOf(
            "htelkomsel10000" to 11500.0, // pulsa 10200 + 1000 = 11200
            "xld25000" to 26000.0,        // pulsa 24950 + 1000 = 25950
            "tseldata1000" to 16000.0,    // data 15500 + 2% (310) = 15810
            "hpln20000" to 21000.0,       // pln 20150 + 2% (403) = 20553
            "hgopay50000" to 51500.0,     // " Etoll " 51000 + 500 = 51500, already a multiple
            "vgarena33" to 10000.0,       // no type: 9800 + 2% (196) = 9996
        )
    }
}
