/*
 * Writes a fixed list of connected-account rows, each tying an internal code to a ledger account
 * number and display name, into the database. The single seed function builds the whole list in
 * memory first. It then walks the list in order and hands each entry to the DAO's upsert, one
 * suspending call per entry. Nothing is kept between runs: every call rebuilds the same 32 entries
 * from literals and submits them again.
 */
package snr.keikopos.db.seeder

import snr.keikopos.db.KeikoDatabase
import snr.keikopos.db.entities.ConnectedAccountEntity

/**
 * Holds no fields and only the seed function, so callers need nothing but a database handle.
 */
object ConnectedAccountSeeder {

    /**
     * The function suspends, so it must be called from a coroutine, and the database passed in
     * must already be usable, because every DAO call goes through it.
     */
    suspend fun seed(database: KeikoDatabase) {
        // Every id is "CA_" plus the kode, except CA_BY_POINT, whose kode is BIAYA_POINT_MEMBER,
        // so code that looks rows up by kode and code that uses ids must use the matching value.
        // No two entries share an id, kode or kodeAkun. If an id were repeated, both entries would
        // reach upsert with that id, the later one second.
        val defaults = listOf(
            ConnectedAccountEntity(id = "CA_KAS",            kode = "KAS",             kodeAkun = "1111011001", namaAkun = "Kas Kasir"),
            ConnectedAccountEntity(id = "CA_PERSEDIAAN",     kode = "PERSEDIAAN",      kodeAkun = "1111031001", namaAkun = "Persediaan Barang"),
            ConnectedAccountEntity(id = "CA_PIUTANG",        kode = "PIUTANG",         kodeAkun = "1111041001", namaAkun = "Piutang Dagang"),
            ConnectedAccountEntity(id = "CA_HUTANG",         kode = "HUTANG",          kodeAkun = "2211011001", namaAkun = "Hutang Dagang"),
            ConnectedAccountEntity(id = "CA_PENJUALAN",      kode = "PENJUALAN",       kodeAkun = "4411011001", namaAkun = "Pendapatan Penjualan"),
            ConnectedAccountEntity(id = "CA_HPP",            kode = "HPP",             kodeAkun = "5511011001", namaAkun = "HPP"),
            ConnectedAccountEntity(id = "CA_BY_DISC",        kode = "BY_DISC",         kodeAkun = "5511011002", namaAkun = "BY. Discount"),
            ConnectedAccountEntity(id = "CA_PND_DISC",       kode = "PND_DISC",        kodeAkun = "4421011001", namaAkun = "Pendapatan Discount"),
            ConnectedAccountEntity(id = "CA_BY_RETUR",       kode = "BY_RETUR",        kodeAkun = "5511011003", namaAkun = "BY. Retur"),
            ConnectedAccountEntity(id = "CA_PND_HPP",        kode = "PND_HPP",         kodeAkun = "4411021002", namaAkun = "Pendapatan Penyesuaian HPP"),
            ConnectedAccountEntity(id = "CA_BY_HPP",         kode = "BY_HPP",          kodeAkun = "5511011005", namaAkun = "BY. Penyesuaian HPP"),
            ConnectedAccountEntity(id = "CA_PND_STOK",       kode = "PND_STOK",        kodeAkun = "4411021001", namaAkun = "Pendapatan Penyesuaian Stock"),
            ConnectedAccountEntity(id = "CA_BY_STOK",        kode = "BY_STOK",         kodeAkun = "5511011004", namaAkun = "BY. Penyesuaian Stock"),
            ConnectedAccountEntity(id = "CA_LABA_DITAHAN",   kode = "LABA_DITAHAN",    kodeAkun = "2231011004", namaAkun = "Laba Ditahan"),
            ConnectedAccountEntity(id = "CA_PENJUALAN_JASA", kode = "PENJUALAN_JASA",  kodeAkun = "4411011002", namaAkun = "Pendapatan Jasa"),
            ConnectedAccountEntity(id = "CA_PENGGUNAAN_STOCK", kode = "PENGGUNAAN_STOCK", kodeAkun = "5511011006", namaAkun = "Biaya Penggunaan Stock"),
            ConnectedAccountEntity(id = "CA_HUTANG_PPN",     kode = "HUTANG_PPN",      kodeAkun = "2221021001", namaAkun = "Hutang PPN"),
            ConnectedAccountEntity(id = "CA_HPP_JASA",       kode = "HPP_JASA",        kodeAkun = "4411031002", namaAkun = "HPP Jasa/PPOB"),
            ConnectedAccountEntity(id = "CA_PERSEDIAAN_JASA", kode = "PERSEDIAAN_JASA", kodeAkun = "1111031004", namaAkun = "Persediaan PPOB"),
            ConnectedAccountEntity(id = "CA_BY_POINT",         kode = "BIAYA_POINT_MEMBER", kodeAkun = "5511011007", namaAkun = "Biaya Point Member"),
            ConnectedAccountEntity(id = "CA_BY_OPERASIONAL",   kode = "BY_OPERASIONAL",    kodeAkun = "5521021001", namaAkun = "Biaya ATK"),
            ConnectedAccountEntity(id = "CA_KAS_KELUAR",       kode = "KAS_KELUAR",        kodeAkun = "5551011001", namaAkun = "Biaya Lain-Lain"),
            ConnectedAccountEntity(id = "CA_KAS_MASUK",        kode = "KAS_MASUK",         kodeAkun = "4421011003", namaAkun = "Pendapatan lain-Lain"),
            ConnectedAccountEntity(id = "CA_KOMISI",           kode = "KOMISI",            kodeAkun = "5521011004", namaAkun = "Biaya Komisi"),
            ConnectedAccountEntity(id = "CA_STOCK_BAHAN_BAKU", kode = "STOCK_BAHAN_BAKU",  kodeAkun = "1111031005", namaAkun = "Persediaan Bahan Baku"),
            ConnectedAccountEntity(id = "CA_STOCK_WIP",        kode = "STOCK_WIP",          kodeAkun = "1111031006", namaAkun = "Persediaan Dalam Proses (WIP)"),
            ConnectedAccountEntity(id = "CA_STOCK_BARANG_JADI", kode = "STOCK_BARANG_JADI", kodeAkun = "1111031007", namaAkun = "Persediaan Barang Jadi"),
            ConnectedAccountEntity(id = "CA_PROD_BIAYA_GAGAL",  kode = "PROD_BIAYA_GAGAL",  kodeAkun = "5511011008", namaAkun = "Biaya Produksi Gagal"),
            ConnectedAccountEntity(id = "CA_PROD_SELISIH",      kode = "PROD_SELISIH",      kodeAkun = "5511011009", namaAkun = "Selisih Produksi"),
            ConnectedAccountEntity(id = "CA_HUTANG_EXPEDISI",   kode = "HUTANG_EXPEDISI",   kodeAkun = "2211031001", namaAkun = "Hutang Dagang - Expedisi"),
            ConnectedAccountEntity(id = "CA_UANG_MUKA_SUPPLIER", kode = "UANG_MUKA_SUPPLIER", kodeAkun = "1111101001", namaAkun = "Uang Muka Supplier"),
            ConnectedAccountEntity(id = "CA_BG_BEREDAR",        kode = "BG_BEREDAR",        kodeAkun = "1111101002", namaAkun = "BG Beredar"),
        )

        // Entries are written in list order. An exception from one call leaves the remaining
        // entries unsubmitted by this run, since nothing here catches it.
        for (ca in defaults) {
            // Fetches the DAO again on each pass. Every call is separate, and no transaction is
            // opened here.
            database.connectedAccountDao().upsert(ca)
        }
    }
}
