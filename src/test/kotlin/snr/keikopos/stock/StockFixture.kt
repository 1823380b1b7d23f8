package snr.keikopos.stock

import androidx.room.Room
import androidx.room.util.performSuspending
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import snr.keikopos.db.KeikoDatabase
import snr.keikopos.db.entities.StockEntity
import snr.keikopos.shared.repository.RepositorySwitcher
import kotlin.test.assertEquals

/**
 * A RepositorySwitcher in STAND_ALONE mode over an in-memory KeikoDatabase; the base URL answers
 * nothing, so every job runs on the local database alone.
 */
class StockFixture : AutoCloseable {
    val db: KeikoDatabase = Room.inMemoryDatabaseBuilder(KeikoDatabase::class.java).build()
    private val http = HttpClient(CIO) { install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) } }
    val sw = RepositorySwitcher(db, http, "http://127.0.0.1:1")

    /**
     * A stock row's id is kode followed by lokasi, e.g. "B1" + "G1" = "B1G1". With lokasi "" the
     * id is the kode alone.
     */
    suspend fun stock(kode: String, lokasi: String = "G1"): StockEntity? = db.stockDao().selectById(kode + lokasi)

    /** Asserts stok and the named per-cause totals of a Stock row (the others must be 0 but awal). */
    suspend fun assertStock(kode: String, lokasi: String, stok: Double, vararg totals: Pair<String, Double>) {
        val s = stock(kode, lokasi)!!
        // awal is left out of the map, so it is never checked here.
        val all = mapOf("beli" to s.beli, "jual" to s.jual, "used" to s.used, "returBeli" to s.returBeli,
            "returJual" to s.returJual, "transferIn" to s.transferIn, "transferOut" to s.transferOut, "opname" to s.opname)
        // Every total not named must be 0.0. Named totals override the zeros through the `+`
        // merge.
        assertEquals(all.mapValues { 0.0 } + totals.toMap(), all, "totals of $kode$lokasi")
        assertEquals(stok, s.stok, "stok of $kode$lokasi")
        // Doubles are compared exactly, so stokVal must equal stok × hpp to the last bit.
        assertEquals(stok * s.hpp, s.stokVal, "stokVal of $kode$lokasi")
    }

    /**
     * The query must return at least one row, and its first column is read as a whole number.
     */
    suspend fun count(sql: String): Int = performSuspending(db, true, false) { c ->
        c.prepare(sql).use { st -> st.step(); st.getLong(0).toInt() }
    }

    override fun close() {
        http.close()
        db.close()
    }

    companion object {
        fun fx(block: suspend StockFixture.() -> Unit) = StockFixture().use { runBlocking { it.block() } }
    }
}
