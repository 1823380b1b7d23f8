/*
 * Covers the master records (goods with their variants, units and extra prices, suppliers and
 * users), each going from device A through the SyncServer to device B. Barang calls are wrapped in
 * on, which repoints DatabaseHelper.database at that side's own database before its repository is
 * used. Assertions read raw rows with rows and server values with served, and sync gives each test
 * a fresh fixture.
 */
package snr.keikopos.sync

import org.junit.jupiter.api.Test
import snr.keikopos.models.BarangModel
import snr.keikopos.models.BarangMultiPriceModel
import snr.keikopos.models.BarangUnitModel
import snr.keikopos.models.BarangVarianModel
import snr.keikopos.models.CustomerModel
import snr.keikopos.models.SupplierModel
import snr.keikopos.models.UsersModel
import snr.keikopos.shared.repository.RemoteBarangRepository
import snr.keikopos.sync.SyncFixture.Companion.rows
import snr.keikopos.sync.SyncFixture.Companion.sync
import kotlin.test.assertEquals

/** Barang (with multi-prices, variants and units), supplier and user between two databases. */
class MasterSyncTest {
    @Test
    fun barangWithMultiPricesVariantsAndUnits() = sync {
        // repoA is fetched after on(a), so the Barang calls that follow work on A's database.
        val repoA = on(a).barangRepository
        repoA.saveBarang(BarangModel("b1", "BRG1", "Teh", satuan = "PCS", hpp = 3_000.0, harga = 5_000.0))
        repoA.saveBarangVarian(listOf(BarangVarianModel("v1", "BRG1", "899-M", "Rasa", "Melati")))
        repoA.saveBarangUnit(listOf(BarangUnitModel("u1", "BRG1", "SN-1", status = "READY")))
        // A saved Barang stays unsynced until uploadUnsynced, while the variant row is already
        // marked synced right after saveBarangVarian.
        assertEquals(listOf("b1|0"), dbA.rows("SELECT id, isSynced FROM Barang"))
        assertEquals(listOf("v1|1"), dbA.rows("SELECT id, isSynced FROM BarangVarian"))
        repoA.uploadUnsynced()
        assertEquals(listOf("b1|1"), dbA.rows("SELECT id, isSynced FROM Barang"))
        assertEquals(mapOf("b1" to "Teh"), served("Barang", "nama"))
        assertEquals(mapOf("v1" to "Melati"), served("BarangVarian", "nilai1"))
        assertEquals(mapOf("u1" to "SN-1"), served("BarangUnit", "barcode"))
        // Multi-prices reach the server through the back office (or a purchase), not this upload.
        RemoteBarangRepository(http, url).saveMultiPrice(BarangMultiPriceModel("p1", "BRG1", "DUS", 10.0, 45_000.0))

        // on(b) moves DatabaseHelper to B's database before downloading, and the plain
        // b.barangRepository call that follows relies on it still pointing there.
        on(b).barangRepository.downloadDelta()
        assertEquals(listOf("b1|Teh|5000.0|1"), dbB.rows("SELECT id, nama, harga, isSynced FROM Barang"))
        assertEquals(listOf("p1"), b.barangRepository.getBarangByKode("BRG1")!!.multiPrices.map { it.id })
        assertEquals(listOf("v1|Melati|1"), dbB.rows("SELECT id, nilai1, isSynced FROM BarangVarian"))
        assertEquals(listOf("u1|SN-1|1"), dbB.rows("SELECT id, barcode, isSynced FROM BarangUnit"))

        // forceDownloadAll pulls everything again, whatever the local versions.
        on(b).barangRepository.forceDownloadAll()
        // Pulling everything again still leaves a single synced row, so the full download
        // overwrites by id rather than adding copies.
        assertEquals(listOf("b1|1"), dbB.rows("SELECT id, isSynced FROM Barang"))
    }

    @Test
    fun supplierUploadsThenSyncsWithServer() = sync {
        a.supplierRepository.saveSupplier(SupplierModel("s1", "S001", "PT Maju", saldoAwal = 100.0))
        a.supplierRepository.uploadUnsynced()
        assertEquals(listOf("s1|1"), dbA.rows("SELECT id, isSynced FROM Supplier"))
        assertEquals(mapOf("s1" to "PT Maju"), served("Supplier", "nama"))

        b.supplierRepository.downloadDelta()
        // With no payments, B's saldoAkhir equals the saldoAwal of 100.0 saved on A.
        assertEquals(listOf("s1|PT Maju|100.0|1"), dbB.rows("SELECT id, nama, saldoAkhir, isSynced FROM Supplier"))
        assertEquals(listOf("PT Maju"), b.supplierRepository.getSupplierList().map { it.nama })
    }

    @Test
    fun deletesOfSyncedRowsAreUploaded() = sync {
        on(a).barangRepository.saveBarang(BarangModel("b1", "BRG1", "Teh"))
        a.customerRepository.saveCustomer(CustomerModel("c1", "C001", "Budi"))
        a.supplierRepository.saveSupplier(SupplierModel("s1", "S001", "PT Maju"))
        a.userRepository.saveUser(UsersModel("u1", "kasir1", "Kasir Satu", "rahasia"))
        // The local helper runs the four uploadUnsynced calls in order through function
        // references, so both rounds upload the same set of entities.
        suspend fun upload() = listOf(a.barangRepository::uploadUnsynced, a.customerRepository::uploadUnsynced,
            a.supplierRepository::uploadUnsynced, a.userRepository::uploadUnsynced).forEach { it() }
        upload()
        a.barangRepository.deleteBarang("b1")
        a.customerRepository.deleteCustomer("c1")
        a.supplierRepository.deleteSupplier("s1")
        a.userRepository.deleteUser("u1")
        // The second round carries the deletes of rows that were already on the server.
        upload()
        // single() also shows the server holds one row per entity, not a deleted copy beside the
        // original. Barang keeps isDeleted as 1, while the others keep it as true.
        assertEquals(listOf("1", "true", "true", "true"), listOf("Barang", "Customer", "Supplier", "Users").map { served(it, "isDeleted").values.single() })
    }

    @Test
    fun userUploadsThenDownloads() = sync {
        a.userRepository.saveUser(UsersModel("u1", "kasir1", "Kasir Satu", "rahasia"))
        a.userRepository.uploadUnsynced()
        assertEquals(listOf("u1|1"), dbA.rows("SELECT id, isSynced FROM Users"))
        assertEquals(mapOf("u1" to "kasir1"), served("Users", "userId"))

        b.userRepository.downloadDelta()
        assertEquals(listOf("u1|kasir1|1"), dbB.rows("SELECT id, userId, isSynced FROM Users"))
        // Login on B works from the downloaded record alone, using the name and password saved on
        // A.
        assertEquals("u1", b.userRepository.validateUser("Kasir Satu", "rahasia")?.id)
        // Nothing downloaded is sent back.
        b.userRepository.uploadUnsynced()
        // An upload from B would have raised the server's rowVersion to 2, as re-uploads do for
        // customers, but it stays at 1.
        assertEquals(listOf("1"), server.rows("Users").map { it["rowVersion"].toString() })
    }
}
