/*
 * Runs the whole flow once against a fresh database file. It builds the Room database, seeds it,
 * starts the sync server and wires a RepositorySwitcher over the database, an HTTP client and the
 * server's start result. It then saves one item with 20 in stock at UTAMA, one customer and one
 * sale of two units. It prints stock and today's sales from the local store, switches to
 * CLIENT_SERVER mode, uploads each repository's unsynced rows and prints the ids the server holds.
 * Client, server and database are closed at the end.
 */
package snr.keikopos.example

import androidx.room.Room
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import java.io.File
import keikopos.stub.SyncServer
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import snr.keikopos.db.KeikoDatabase
import snr.keikopos.db.seeder.CoASeeder
import snr.keikopos.models.BarangModel
import snr.keikopos.models.CustomerModel
import snr.keikopos.models.JualDetailModel
import snr.keikopos.models.JualHeadModel
import snr.keikopos.shared.repository.OperationMode
import snr.keikopos.shared.repository.RepositorySwitcher
import snr.keikopos.util.DateTimeUtils

/**
 * Opens a database in a file, sells one item to one customer, then uploads to the sync server
 * stand-in (stubs/keikopos/stub/SyncServer.kt), started here on 127.0.0.1.
 */
fun main() = runBlocking {
    // Removing any old file first means every run starts from an empty database; delete() just
    // returns false when there is no file.
    val file = File("target/example/keiko.db").apply { delete() }
    val db = Room.databaseBuilder(KeikoDatabase::class.java, file.path).build()
    CoASeeder.seed(db)

    val server = SyncServer()
    val client = HttpClient(CIO) { install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) } }
    val repos = RepositorySwitcher(db, client, server.start())

    val now = DateTimeUtils.getCurrentDateTimeString()
    val today = now.take(10)
    repos.barangRepository.saveBarang(BarangModel(id = "B1", kode = "KOPI", nama = "Kopi Susu", harga = 15000.0, hpp = 9000.0))
    repos.barangRepository.updateStockAwal("KOPI", "UTAMA", 20.0)
    repos.customerRepository.saveCustomer(CustomerModel(id = "C1", kode = "C1", nama = "Budi"))
    // The figures agree: 2 × 15000 gives the 30000 subTotal, and the head's total and paid amounts
    // are the same 30000.
    repos.jualRepository.saveTransaction(
        JualHeadModel(id = "J1", noTrx = "J-0001", tanggal = now, customer = "C1", namaCustomer = "Budi",
            total = 30000.0, bayar = 30000.0, tunai = 30000.0, totalBayar = 30000.0),
        listOf(JualDetailModel(id = "J1-1", noTrx = "J-0001", tanggal = now, idx = 1, kodeBarang = "KOPI",
            namaBarang = "Kopi Susu", hpp = 9000.0, harga = 15000.0, qty = 2.0, subTotal = 30000.0, lokasi = "UTAMA"))
    )

    repos.barangRepository.getStockPerLokasi("KOPI").forEach { println("Stock of KOPI at ${it.lokasi}: ${it.stok}") }
    val sales = repos.jualRepository.getRecentSales(1, 20, "", today, "$today 23:59:59")
    println("Sales today: ${sales.totalCount}, total ${sales.items.sumOf { it.total ?: 0.0 }}")

    repos.mode = OperationMode.CLIENT_SERVER
    // In this order, the item and the customer go up before the sale that names KOPI and C1.
    repos.barangRepository.uploadUnsynced()
    repos.customerRepository.uploadUnsynced()
    repos.jualRepository.uploadUnsynced()
    for (entity in listOf("Barang", "Customer", "Jual", "JualDetail")) {
        println("Server holds $entity: ${server.rows(entity).map { it["id"] }}")
    }

    client.close()
    server.stop()
    db.close()
}
