/*
 * Checks BarangRepository reads and writes for multi-prices, variants, units and stock per lokasi,
 * using the TestFixture switcher, its database and its server. Deletes are soft: rows stay with
 * isDeleted set and drop out of the lookups. Units saved while the server fails are kept locally
 * and reach it on the next uploadUnsynced.
 */
package snr.keikopos.shared.repository

import kotlin.test.assertEquals
import kotlin.test.assertNull
import org.junit.jupiter.api.Test
import snr.keikopos.db.entities.StockEntity
import snr.keikopos.models.BarangMultiPriceModel
import snr.keikopos.models.BarangUnitModel
import snr.keikopos.models.BarangVarianModel
import snr.keikopos.shared.repository.TestFixture.Companion.withRepos

/**
 * Multi-price, variant, unit and stock-per-lokasi calls. saveBarang, saveBarangBatch,
 * updateStockAwal and deleteBarang are tested with the stock triggers.
 */
class BarangRepositoryTest {
    @Test
    fun multiPriceByBarangAndBarcodeSoftDeleteAndAfter() = withRepos {
        val repo = switcher.barangRepository
        repo.saveMultiPrice(BarangMultiPriceModel("p1", "B1", "DUS", 10.0, 90_000.0, barcode = "899-DUS", rowVersion = 1, isSynced = 1))
        repo.saveMultiPrice(BarangMultiPriceModel("p2", "B1", "PCS", 1.0, 10_000.0, rowVersion = 2))
        repo.saveMultiPrice(BarangMultiPriceModel("p3", "B2", "DUS", 12.0, 50_000.0, barcode = "899-DUS", rowVersion = 3))
        // p3 belongs to B2, so only B1's two prices come back, in the order asserted.
        assertEquals(listOf("p2", "p1"), repo.getMultiPriceByBarang("B1").map { it.id })
        // The barcode lookup crosses barang: p1 and p3 share 899-DUS.
        assertEquals(listOf("p1", "p3"), repo.getMultiPriceByBarcode("899-DUS").map { it.id })
        // Only rows with rowVersion above 1 come back: p2 (2) and p3 (3).
        assertEquals(listOf("p2", "p3"), repo.getMultiPriceAfter(1).map { it.id })

        repo.deleteMultiPrice("p1")
        assertEquals(listOf("p2"), repo.getMultiPriceByBarang("B1").map { it.id })
        assertEquals(listOf("p3"), repo.getMultiPriceByBarcode("899-DUS").map { it.id })
        // The row stays, deleted and queued for upload again.
        val deleted = repo.getMultiPriceAfter(0).single { it.id == "p1" }
        // Although p1 was saved with isSynced 1, the delete sets it back to 0 alongside isDeleted
        // 1.
        assertEquals(1 to 0, deleted.isDeleted to deleted.isSynced)
    }

    @Test
    fun variantsAndUnitsByBarang() = withRepos {
        val repo = switcher.barangRepository
        repo.saveBarangVarian(listOf(
            BarangVarianModel("v1", "B1", "899-M", "Warna", "Merah", harga = 15_000.0),
            BarangVarianModel("v2", "B1", "899-B", "Warna", "Biru"),
            BarangVarianModel("v3", "B2", "899-X", "Ukuran", "XL"),
        ))
        // Saving v2 again under the same id replaces its nilai1, so Biru becomes Hijau.
        repo.saveBarangVarian(listOf(BarangVarianModel("v2", "B1", "899-B", "Warna", "Hijau")))
        assertEquals(mapOf("v1" to "Merah", "v2" to "Hijau"), repo.getBarangVarianByBarang("B1").associate { it.id to it.nilai1 })

        repo.saveBarangUnit(listOf(
            BarangUnitModel("u1", "B1", "SN-001", lokasi = "GUDANG", status = "READY"),
            BarangUnitModel("u2", "B1", "SN-002", status = "READY", isDeleted = 1),
            BarangUnitModel("u3", "B2", "SN-003", status = "READY"),
        ))
        // u2 is deleted and u3 belongs to B2, leaving u1.
        assertEquals(listOf("u1"), repo.getBarangUnitByBarang("B1").map { it.id })
        assertEquals("B2", repo.getBarangUnitByBarcode("SN-003")?.kodeBarang)
        // A deleted unit is not found by its barcode.
        assertNull(repo.getBarangUnitByBarcode("SN-002"))
    }

    @Test
    fun unitsAreStoredLocallyEvenWhenTheServerFails() = withRepos {
        server.failing = true
        switcher.barangRepository.saveBarangUnit(listOf(BarangUnitModel("u1", "B1", "SN-001", status = "READY")))
        assertEquals(listOf("u1"), switcher.barangRepository.getBarangUnitByBarang("B1").map { it.id })
        // They wait unsynced, so the next upload sends them.
        server.failing = false
        switcher.barangRepository.uploadUnsynced()
        assertEquals(1, server.rows("BarangUnit").size)
    }

    @Test
    fun stockPerLokasi() = withRepos {
        val stock = db.stockDao()
        // Each stock id joins kodeBarang and lokasi; the read below selects by kodeBarang and
        // skips deleted rows.
        stock.upsert(StockEntity("B1GUDANG", "GUDANG", "B1", stok = 5.0))
        stock.upsert(StockEntity("B1TOKO", "TOKO", "B1", stok = 3.0))
        stock.upsert(StockEntity("B1LAMA", "LAMA", "B1", stok = 9.0, isDeleted = 1))
        stock.upsert(StockEntity("B2TOKO", "TOKO", "B2", stok = 7.0))
        // The deleted LAMA row and B2's row are left out; the result is compared as a set because
        // its order is not asserted.
        assertEquals(
            setOf(StockPerLokasi("GUDANG", 5.0), StockPerLokasi("TOKO", 3.0)),
            switcher.barangRepository.getStockPerLokasi("B1").toSet(),
        )
    }
}
