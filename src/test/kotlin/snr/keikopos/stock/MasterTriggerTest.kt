/*
 * Saves and deletes items, suppliers and users through a STAND_ALONE switcher, then reads back the
 * Stock, price, supplier and user rows those calls leave. The checks cover rows following a
 * changed item kode, stokVal recomputed from hpp, and deletes marking rows so that reads skip
 * them. Stock rows are read from StockFixture by kode plus lokasi. assertStock checks stok,
 * stokVal and every per-cause total at once.
 */
package snr.keikopos.stock

import org.junit.jupiter.api.Test
import snr.keikopos.models.BarangModel
import snr.keikopos.models.BarangMultiPriceModel
import snr.keikopos.models.SupplierModel
import snr.keikopos.models.UsersModel
import snr.keikopos.stock.StockFixture.Companion.fx
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

/** Barang, supplier and user saves through their triggers. */
class MasterTriggerTest {
    @Test
    fun barangSaveNewThenChangedCarriesItsStockAndPrices() = fx {
        val repo = sw.barangRepository
        repo.saveBarang(BarangModel("b1", "B1", "Sabun", satuan = "PCS", hpp = 1_000.0))
        // A new item gets no Stock row by itself. The row comes only from updateStockAwal on the
        // next line.
        assertEquals(emptyList(), repo.getStockPerLokasi("B1"))
        repo.updateStockAwal("B1", "G1", 10.0)
        repo.saveMultiPrice(BarangMultiPriceModel("p1", "B1", "DUS", 12.0, 11_000.0))

        // Changed nama, hpp and kode: the stock row and the price follow the new kode.
        repo.saveBarang(BarangModel("b1", "B1X", "Sabun Cair", satuan = "BTL", hpp = 2_000.0))
        // The G1 row now sits under B1X with the new nama, satuan and hpp. Its stok is still 10,
        // so stokVal = 10 × 2000 = 20000.
        val s = stock("B1X")!!
        assertEquals(listOf("Sabun Cair", "BTL", 2_000.0, 10.0, 20_000.0), listOf(s.nama, s.satuan, s.hpp, s.stok, s.stokVal))
        // The row under the old kode stays, marked deleted.
        assertEquals(1, stock("B1")!!.isDeleted)
        assertEquals(listOf(10.0), repo.getStockPerLokasi("B1X").map { it.stok })
        assertEquals(listOf("p1"), repo.getMultiPriceByBarang("B1X").map { it.id })
        assertEquals(emptyList(), repo.getMultiPriceByBarang("B1"))
    }

    @Test
    fun saveBarangBatchUpdatesStockRowsAndDeletesThoseOfDeletedItems() = fx {
        val repo = sw.barangRepository
        repo.updateStockAwal("A", "G1", 4.0)
        repo.updateStockAwal("B", "G1", 5.0)
        // A keeps stok 4, and with hpp 500 its stokVal is 4 × 500 = 2000. B came in with isDeleted
        // 1, so its row is marked deleted and it leaves getBarangList.
        repo.saveBarangBatch(listOf(BarangModel("a", "A", "Apel", hpp = 500.0), BarangModel("b", "B", "Bola", isDeleted = 1)))
        assertEquals("Apel" to 2_000.0, stock("A")!!.let { it.nama to it.stokVal })
        assertEquals(1, stock("B")!!.isDeleted)
        assertEquals(listOf("A"), repo.getBarangList().map { it.kode })
    }

    @Test
    fun updateStockAwalMakesTheRowThenRecalculatesWithTheOtherTotals() = fx {
        val repo = sw.barangRepository
        repo.updateStockAwal("B1", "G1", 10.0)
        // The first call creates the row with both awal and stok at 10.
        assertEquals(10.0 to 10.0, stock("B1")!!.let { it.awal to it.stok })
        // beli and jual are written straight through the DAO, bypassing the repository.
        db.stockDao().upsert(stock("B1")!!.copy(beli = 5.0, jual = 2.0))
        repo.updateStockAwal("B1", "G1", 20.0)
        // The second call sets awal to 20 and recomputes stok from all totals: 20 + beli 5 − jual
        // 2 = 23. The DAO-written totals are kept.
        assertStock("B1", "G1", 23.0, "beli" to 5.0, "jual" to 2.0)
    }

    @Test
    fun deleteBarangDeletesItsStockAndPrices() = fx {
        val repo = sw.barangRepository
        repo.saveBarang(BarangModel("b1", "B1", "Sabun"))
        repo.updateStockAwal("B1", "G1", 10.0)
        repo.saveMultiPrice(BarangMultiPriceModel("p1", "B1", "DUS", 12.0, 11_000.0, barcode = "899"))
        // deleteBarang takes the id, not the kode. Afterwards the item, its stock rows and its
        // price are gone from every read, including the barcode lookup.
        repo.deleteBarang("b1")
        assertNull(repo.getBarangByKode("B1"))
        assertEquals(emptyList(), repo.getStockPerLokasi("B1"))
        assertEquals(emptyList(), repo.getMultiPriceByBarcode("899"))
    }

    @Test
    fun supplierSaveKeepsTheSaldoAkhirRuleAndDeleteHidesIt() = fx {
        val repo = sw.supplierRepository
        repo.saveSupplier(SupplierModel("s1", "S1", "Toko", saldoAwal = 100.0, kurangBayar = 50.0, bayar = 30.0))
        // saldoAkhir = saldoAwal + kurangBayar − bayar: 100 + 50 − 30 = 120.
        assertEquals(120.0, repo.getSupplierByKode("S1")!!.saldoAkhir)
        // Same saldoAwal, other name: through the trigger, the rule still holds.
        repo.saveSupplier(SupplierModel("s1", "S1", "Toko Baru", saldoAwal = 100.0, kurangBayar = 80.0, bayar = 30.0))
        // The resave keeps the same rule: 100 + 80 − 30 = 150.
        assertEquals("Toko Baru" to 150.0, repo.getSupplierByKode("S1")!!.let { it.nama to it.saldoAkhir })
        repo.deleteSupplier("s1")
        assertNull(repo.getSupplierByKode("S1"))
        // The deleted supplier's row still exists, with isDeleted 1, though getSupplierByKode no
        // longer finds it.
        assertEquals(1, db.supplierDao().selectById("s1")!!.isDeleted)
    }

    @Test
    fun userSaveAndDelete() = fx {
        val repo = sw.userRepository
        repo.saveUser(UsersModel("u1", "kasir1", "Kasir", "rahasia"))
        repo.saveUser(UsersModel("u2", "kasir2", "Kasir2", "rahasia"))
        // validateUser matches the third constructor argument and the password, and returns the
        // model with id u1.
        assertEquals("u1", repo.validateUser("Kasir", "rahasia")?.id)
        repo.deleteUser("u1")
        assertEquals(listOf("u2"), repo.getAllUsers().map { it.id })
        // After deleteUser, the same name and password no longer validate, and the row is kept
        // only as deleted.
        assertNull(repo.validateUser("Kasir", "rahasia"))
        assertTrue(db.userDao().selectById("u1")!!.isDeleted == 1)
    }
}
