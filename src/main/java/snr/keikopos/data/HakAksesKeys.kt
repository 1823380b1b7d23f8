/*
 * Defines the permission key names as string constants, grouped into master, transaction,
 * accounting, report, smart report, special and other sections. Each key is a `const val`, so its
 * text is copied into every caller when compiled, and callers must be rebuilt after a value
 * changes. All values are distinct, so no two keys can be mistaken for each other. `getAllKeys()`
 * builds a new list from the constants on each call, so changing it does not change any list a
 * caller already holds.
 */
package snr.keikopos.data

// Konstanta Kunci Hak Akses
object HakAksesKeys {
    // ── MASTER ───────────────────────────────────────────────────
    const val BARANG          = "Barang"
    /**
     * Master data keys use a single word, or an acronym like EDC, exactly as written here,
     * including case.
     */
    const val JENIS           = "Jenis"
    const val CUSTOMER        = "Customer"
    const val SUPPLIER        = "Supplier"
    const val EDC             = "EDC"
    const val BIAYA           = "Biaya"
    const val LOKASI          = "Lokasi"
    const val USERS           = "Users"
    const val AKSES           = "Akses"
    const val PERUSAHAAN      = "Perusahaan"
    // ── TRANSAKSI ─────────────────────────────────────────────────
    const val PENJUALAN       = "Penjualan"
    /**
     * Transaction keys join their words in PascalCase with no separator, for example RETUR_JUAL
     * becomes "ReturJual".
     */
    const val PEMBELIAN       = "Pembelian"
    const val RETUR_JUAL      = "ReturJual"
    const val RETUR_BELI      = "ReturBeli"
    const val PIUTANG         = "Piutang"
    const val HUTANG          = "Hutang"
    const val PENGGUNAAN      = "Penggunaan"
    const val PENYESUAIAN     = "Penyesuaian"
    const val BY_OPERASIONAL  = "ByOperasional"
    const val KAS_KELUAR      = "KasKeluar"
    const val KAS_MASUK       = "KasMasuk"
    /**
     * Because this key is left out of `getAllKeys()`, anything built by looping over that list
     * never sees it and must name it directly.
     */
    const val UANG_MUKA_SUPPLIER = "UangMukaSupplier"
    /**
     * Like UANG_MUKA_SUPPLIER, this key is outside `getAllKeys()` and can only be reached through
     * the constant itself.
     */
    const val EXPEDISI = "Expedisi"
    // ── AKUNTANSI ─────────────────────────────────────────────────
    const val COA             = "CoA"
    const val CONNECTED_ACCOUNT = "ConnectedAccount"
    const val JURNAL_UMUM     = "JurnalUmum"
    const val JURNAL_LIST     = "JurnalList"
    const val PROSES_JURNAL   = "ProsesJurnal"
    const val NERACA          = "Neraca"
    const val LABA_RUGI       = "LabaRugi"
    const val BUKU_BESAR      = "BukuBesar"
    // ── LAPORAN ───────────────────────────────────────────────────
    const val L_PENJUALAN     = "LPenjualan"
    /**
     * Report keys add a leading "L" to the matching name, so L_PENJUALAN differs from PENJUALAN
     * only by that letter and both stay distinct.
     */
    const val L_PEMBELIAN     = "LPembelian"
    const val L_PIUTANG       = "LPiutang"
    const val L_HUTANG        = "LHutang"
    const val L_RETUR_JUAL    = "LReturJual"
    const val L_RETUR_BELI    = "LReturBeli"
    const val L_PENYESUAIAN   = "LPenyesuaian"
    const val L_CUSTOMER      = "LCustomer"
    const val L_SUPPLIER      = "LSupplier"
    const val L_STOCK         = "LStock"
    /**
     * This value spells out "Laporan" instead of the short "L" prefix its neighbours use, so its
     * stored text does not follow their pattern.
     */
    const val L_REKAP_KASIR   = "LaporanRekapKasir"
    // ── LAPORAN SMART ─────────────────────────────────────────────
    const val LS_PRODUK_DAFTAR  = "LSProdukDaftar"
    /**
     * Smart report keys start with "LS" and then give the subject and view, for example
     * "LSJualNota" or "LSHutangBayar".
     */
    const val LS_JUAL_SUMMARY   = "LSJualSummary"
    const val LS_JUAL_DETAIL    = "LSJualDetail"
    const val LS_JUAL_BARANG    = "LSJualBarang"
    const val LS_JUAL_NOTA      = "LSJualNota"
    const val LS_JUAL_CUSTOMER  = "LSJualCustomer"
    const val LS_JUAL_PAYMENT   = "LSJualPayment"
    const val LS_JUAL_USER      = "LSJualUser"
    const val LS_JUAL_TOP       = "LSJualTop"
    const val LS_BELI_BARANG    = "LSBeliBarang"
    const val LS_BELI_NOTA      = "LSBeliNota"
    const val LS_BELI_SUPPLIER  = "LSBeliSupplier"
    const val LS_STOK_STATUS    = "LSStokStatus"
    const val LS_STOK_OPNAME    = "LSStokOpname"
    const val LS_CUSTOMER_DAFTAR = "LSCustomerDaftar"
    const val LS_PIUTANG_DAFTAR = "LSPiutangDaftar"
    const val LS_PIUTANG_BAYAR  = "LSPiutangBayar"
    const val LS_SUPPLIER_DAFTAR = "LSSupplierDaftar"
    const val LS_HUTANG_DAFTAR  = "LSHutangDaftar"
    const val LS_HUTANG_BAYAR   = "LSHutangBayar"
    // ── KHUSUS ────────────────────────────────────────────────────
    const val EDITING         = "Editing"
    /**
     * These keys cover actions and tools rather than data screens, but `getAllKeys()` lists them
     * in the same way as the others.
     */
    const val MANUAL_PRICE    = "ManualPrice"
    const val SETTING         = "Setting"
    const val DASHBOARD       = "Dashboard"
    const val SYNC_DATA       = "SyncData"
    const val PRINTER_TEST    = "PrinterTest"
    const val KELOLA_DB       = "KelolaDB"
    const val EXPORT_IMPORT   = "ExportImport"
    // ── LAINNYA ───────────────────────────────────────────────────
    const val BOM             = "BOM"
    /**
     * This group ends `getAllKeys()`, so adding a constant here also means adding it to that list
     * if it should appear there.
     */
    const val SPK             = "SPK"
    const val REKANAN         = "Rekanan"
    const val BILYET_GIRO     = "BilyetGiro"
    // ── HELPER ────────────────────────────────────────────────────
    // UANG_MUKA_SUPPLIER dan EXPEDISI tidak termasuk dalam daftar ini
    fun getAllKeys(): List<String> = listOf(
        BARANG, JENIS, CUSTOMER, SUPPLIER, EDC, BIAYA, LOKASI, USERS, AKSES, PERUSAHAAN,
        PENJUALAN, PEMBELIAN, RETUR_JUAL, RETUR_BELI, PIUTANG, HUTANG, PENGGUNAAN, PENYESUAIAN, BY_OPERASIONAL,
        KAS_KELUAR, KAS_MASUK,
        COA, CONNECTED_ACCOUNT, JURNAL_UMUM, JURNAL_LIST, PROSES_JURNAL, NERACA, LABA_RUGI, BUKU_BESAR,
        L_PENJUALAN, L_PEMBELIAN, L_PIUTANG, L_HUTANG, L_RETUR_JUAL, L_RETUR_BELI, L_PENYESUAIAN,
        L_CUSTOMER, L_SUPPLIER, L_STOCK, L_REKAP_KASIR,
        LS_PRODUK_DAFTAR, LS_JUAL_SUMMARY, LS_JUAL_DETAIL, LS_JUAL_BARANG, LS_JUAL_NOTA,
        LS_JUAL_CUSTOMER, LS_JUAL_PAYMENT, LS_JUAL_USER, LS_JUAL_TOP,
        LS_BELI_BARANG, LS_BELI_NOTA, LS_BELI_SUPPLIER,
        LS_STOK_STATUS, LS_STOK_OPNAME,
        LS_CUSTOMER_DAFTAR, LS_PIUTANG_DAFTAR, LS_PIUTANG_BAYAR,
        LS_SUPPLIER_DAFTAR, LS_HUTANG_DAFTAR, LS_HUTANG_BAYAR,
        EDITING, MANUAL_PRICE, SETTING, DASHBOARD, SYNC_DATA, PRINTER_TEST,
        KELOLA_DB, EXPORT_IMPORT, BOM, SPK, REKANAN, BILYET_GIRO,
    )
}
