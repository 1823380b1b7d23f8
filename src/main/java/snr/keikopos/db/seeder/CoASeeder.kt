/*
 * Seeds a fixed four-level chart of accounts into KeikoDatabase: categories, then groups under
 * categories, then headers under groups, then individual accounts under headers. Each level is
 * written one row at a time through its own DAO's upsert, in parent-to-child order, so every
 * group, header and account refers to an id written earlier in the same call. Account rows are
 * first gathered as local AkunSeed values. They are converted to AkunEntity only in the final
 * loop, where the two report flags become 1 or 0. Every opening balance seeded here is 0.0.
 */
package snr.keikopos.db.seeder

import snr.keikopos.db.KeikoDatabase
import snr.keikopos.db.entities.AkunCategoryEntity
import snr.keikopos.db.entities.AkunEntity
import snr.keikopos.db.entities.AkunGroupEntity
import snr.keikopos.db.entities.AkunHeaderEntity

/**
 * Holds no state; every row that seed writes comes from literals inside the function, so the same
 * ids are sent to upsert on every call.
 */
object CoASeeder {

    /**
     * Each DAO call is awaited in sequence. Nothing here wraps the calls in a transaction, so an
     * exception from one upsert stops the rest, and rows already written stay unless the caller
     * undoes them.
     */
    suspend fun seed(database: KeikoDatabase, tipeUsaha: String? = null) {
        // Local row template that keeps the account literals short. Its Boolean flags are turned
        // into Int columns only in the upsert loop at the end.
        data class AkunSeed(
            val kodeAkun: String,
            val headerId: Int,
            val nama: String,
            val normalPost: String,
            val saldoAwal: Double,
            val isBalanceSheet: Boolean,
            val isIncomeStatement: Boolean
        )

        // 1. Categories
        val categories = listOf(
            AkunCategoryEntity(aktcat_id = 1, aktcat_nama = "AKTIVA"),
            AkunCategoryEntity(aktcat_id = 2, aktcat_nama = "PASSIVA"),
            AkunCategoryEntity(aktcat_id = 4, aktcat_nama = "PENDAPATAN"),
            AkunCategoryEntity(aktcat_id = 5, aktcat_nama = "BIAYA")
        )
        // Categories are written first because each group below carries an aktcat_id. The ids used
        // are 1, 2, 4 and 5, and every group's aktcat_id must be one of them.
        categories.forEach { database.akunCategoryDao().upsert(it) }

        // 2. Groups
        val groups = listOf(
            // Aktiva
            AkunGroupEntity(aktclass_id = 11, aktcat_id = 1, aktclass_nama = "AKTIVA LANCAR"),
            AkunGroupEntity(aktclass_id = 12, aktcat_id = 1, aktclass_nama = "AKTIVA TETAP"),
            // Passiva
            AkunGroupEntity(aktclass_id = 21, aktcat_id = 2, aktclass_nama = "KEWAJIBAN JANGKA PENDEK"),
            AkunGroupEntity(aktclass_id = 22, aktcat_id = 2, aktclass_nama = "KEWAJIBAN JANGKA PANJANG"),
            AkunGroupEntity(aktclass_id = 23, aktcat_id = 2, aktclass_nama = "MODAL/EQUITY"),
            // Pendapatan
            AkunGroupEntity(aktclass_id = 41, aktcat_id = 4, aktclass_nama = "PENDAPATAN USAHA"),
            AkunGroupEntity(aktclass_id = 42, aktcat_id = 4, aktclass_nama = "PENDAPATAN NON OPERASIONAL"),
            // Biaya
            AkunGroupEntity(aktclass_id = 51, aktcat_id = 5, aktclass_nama = "BIAYA USAHA"),
            AkunGroupEntity(aktclass_id = 52, aktcat_id = 5, aktclass_nama = "BIAYA OPERASIONAL"),
            AkunGroupEntity(aktclass_id = 53, aktcat_id = 5, aktclass_nama = "BIAYA NON OPERASIONAL"),
            AkunGroupEntity(aktclass_id = 54, aktcat_id = 5, aktclass_nama = "BIAYA SUMBANGAN"),
            AkunGroupEntity(aktclass_id = 55, aktcat_id = 5, aktclass_nama = "BIAYA LAIN-LAIN")
        )
        // A group id's first digit matches its category: 11 and 12 sit under 1, 21 to 23 under 2,
        // 41 and 42 under 4, and 51 to 55 under 5. Groups are written before the headers that
        // point to them through aktclass_id.
        groups.forEach { database.akunGroupDao().upsert(it) }

        // 3. Headers
        val headers = listOf(
            // Aktiva
            AkunHeaderEntity(aktord_id = 111101, aktclass_id = 11, aktord_nama = "KAS"),
            AkunHeaderEntity(aktord_id = 111102, aktclass_id = 11, aktord_nama = "BANK"),
            AkunHeaderEntity(aktord_id = 111103, aktclass_id = 11, aktord_nama = "PERSEDIAAN BARANG"),
            AkunHeaderEntity(aktord_id = 111104, aktclass_id = 11, aktord_nama = "PIUTANG"),
            AkunHeaderEntity(aktord_id = 111107, aktclass_id = 11, aktord_nama = "PIUTANG KARYAWAN"),
            AkunHeaderEntity(aktord_id = 111108, aktclass_id = 11, aktord_nama = "PENDAPATAN YMH. DITERIMA"),
            AkunHeaderEntity(aktord_id = 111109, aktclass_id = 11, aktord_nama = "BIAYA DIBAYAR DIMUKA"),
            AkunHeaderEntity(aktord_id = 111110, aktclass_id = 11, aktord_nama = "UANG MUKA & BG"),
            
            AkunHeaderEntity(aktord_id = 112101, aktclass_id = 12, aktord_nama = "HARGA PEROLEHAN"),
            AkunHeaderEntity(aktord_id = 112102, aktclass_id = 12, aktord_nama = "AKUMULASI PENYUSUTAN"),
            
            // Passiva
            AkunHeaderEntity(aktord_id = 221101, aktclass_id = 21, aktord_nama = "HUTANG DAGANG"),
            AkunHeaderEntity(aktord_id = 221102, aktclass_id = 21, aktord_nama = "HUTANG PIHAK ISTIMEWA"),
            AkunHeaderEntity(aktord_id = 221103, aktclass_id = 21, aktord_nama = "HUTANG EXPEDISI"),
            AkunHeaderEntity(aktord_id = 222101, aktclass_id = 22, aktord_nama = "HUTANG BANK"),
            AkunHeaderEntity(aktord_id = 222102, aktclass_id = 22, aktord_nama = "HUTANG PAJAK"),
            AkunHeaderEntity(aktord_id = 222103, aktclass_id = 22, aktord_nama = "HUTANG LAIN-LAIN"),
            AkunHeaderEntity(aktord_id = 222104, aktclass_id = 22, aktord_nama = "HUTANG SERVICE CHARGE"),
            AkunHeaderEntity(aktord_id = 223101, aktclass_id = 23, aktord_nama = "MODAL"),
            
            // Pendapatan
            AkunHeaderEntity(aktord_id = 441101, aktclass_id = 41, aktord_nama = "PENDAPATAN USAHA"),
            AkunHeaderEntity(aktord_id = 441102, aktclass_id = 41, aktord_nama = "PENDAPATAN USAHA LAINNYA"),
            AkunHeaderEntity(aktord_id = 441103, aktclass_id = 41, aktord_nama = "PENDAPATAN JASA"),
            AkunHeaderEntity(aktord_id = 441104, aktclass_id = 41, aktord_nama = "PENDAPATAN SERVICE CHARGE"),
            AkunHeaderEntity(aktord_id = 442101, aktclass_id = 42, aktord_nama = "PENDAPATAN NON OPERASIONAL"),
            
            // Biaya
            AkunHeaderEntity(aktord_id = 551101, aktclass_id = 51, aktord_nama = "BIAYA USAHA DAGANG"),
            AkunHeaderEntity(aktord_id = 552101, aktclass_id = 52, aktord_nama = "BIAYA KARYAWAN"),
            AkunHeaderEntity(aktord_id = 552102, aktclass_id = 52, aktord_nama = "BIAYA ADMINISTRASI"),
            AkunHeaderEntity(aktord_id = 552103, aktclass_id = 52, aktord_nama = "BIAYA TRANSPORTASI"),
            AkunHeaderEntity(aktord_id = 552104, aktclass_id = 52, aktord_nama = "BIAYA PENYUSUTAN & SEWA"),
            AkunHeaderEntity(aktord_id = 552105, aktclass_id = 52, aktord_nama = "BIAYA PERAWATAN AKTIVA TETAP"),
            AkunHeaderEntity(aktord_id = 552106, aktclass_id = 52, aktord_nama = "BIAYA KOMUNIKASI, LISTRIK, AIR"),
            AkunHeaderEntity(aktord_id = 552107, aktclass_id = 52, aktord_nama = "BIAYA MARKETING"),
            AkunHeaderEntity(aktord_id = 553101, aktclass_id = 53, aktord_nama = "BIAYA NON OPERASIONAL"),
            AkunHeaderEntity(aktord_id = 554101, aktclass_id = 54, aktord_nama = "BIAYA SUMBANGAN"),
            AkunHeaderEntity(aktord_id = 555101, aktclass_id = 55, aktord_nama = "BIAYA LAIN-LAIN")
        )
        // A header id is the category digit, then the two-digit group id, then a three-digit
        // sequence. For example, 221103 splits into 2, 21 and 103 and belongs to group 21. Headers
        // such as 111107, 111108, 111110 and 222101 get no accounts below them but are still
        // created.
        headers.forEach { database.akunHeaderDao().upsert(it) }

        // 4. Accounts
        val accounts = mutableListOf<AkunSeed>()
        
        // Aktiva
        accounts += AkunSeed("1111011001", 111101, "Kas", "Debet", 0.0, true, false)
        // An account code is the six-digit header id followed by a four-digit sequence, so
        // "1111021003" splits into 111102 (BANK) and 1003. The first six digits must match
        // headerId when a new account is added.
        accounts += AkunSeed("1111021001", 111102, "BCA", "Debet", 0.0, true, false)
        accounts += AkunSeed("1111021002", 111102, "Mandiri", "Debet", 0.0, true, false)
        accounts += AkunSeed("1111021003", 111102, "BNI", "Debet", 0.0, true, false)
        accounts += AkunSeed("1111021004", 111102, "BRI", "Debet", 0.0, true, false)
        accounts += AkunSeed("1111021005", 111102, "OVO", "Debet", 0.0, true, false)
        accounts += AkunSeed("1111021006", 111102, "DANA", "Debet", 0.0, true, false)
        accounts += AkunSeed("1111021007", 111102, "GoPay", "Debet", 0.0, true, false)
        // Inventory accounts all hang off header 111103. Sequence 1002 is not used, so the
        // sequence numbers need not be contiguous.
        accounts += AkunSeed("1111031001", 111103, "Persediaan Barang", "Debet", 0.0, true, false)
        accounts += AkunSeed("1111031003", 111103, "Persediaan Lain", "Debet", 0.0, true, false)
        accounts += AkunSeed("1111031004", 111103, "Persediaan PPOB", "Debet", 0.0, true, false)
        accounts += AkunSeed("1111031005", 111103, "Persediaan Bahan Baku", "Debet", 0.0, true, false)
        accounts += AkunSeed("1111031006", 111103, "Persediaan Dalam Proses (WIP)", "Debet", 0.0, true, false)
        accounts += AkunSeed("1111031007", 111103, "Persediaan Barang Jadi", "Debet", 0.0, true, false)
        // Receivables use header 111104, with sequences 1001 and 1004.
        accounts += AkunSeed("1111041001", 111104, "Piutang Dagang", "Debet", 0.0, true, false)
        accounts += AkunSeed("1111041004", 111104, "Piutang Lainnya", "Debet", 0.0, true, false)
        // Prepaid items go under header 111109 (BIAYA DIBAYAR DIMUKA), which belongs to
        // current-asset group 11.
        accounts += AkunSeed("1111091001", 111109, "Sewa Dibayar Dimuka", "Debet", 0.0, true, false)
        accounts += AkunSeed("1111091002", 111109, "Uang Muka Pajak", "Debet", 0.0, true, false)
        accounts += AkunSeed("1111091003", 111109, "Biaya Dibayar Dimuka", "Debet", 0.0, true, false)

        // Aktiva Tetap
        accounts += AkunSeed("1121011003", 112101, "Inventaris", "Debet", 0.0, true, false)
        // Fixed-asset cost accounts use header 112101 in group 12. Like every asset row above,
        // they are flagged balance sheet only.
        accounts += AkunSeed("1121011005", 112101, "Izin Usaha", "Debet", 0.0, true, false)
        accounts += AkunSeed("1121011006", 112101, "Kendaraan", "Debet", 0.0, true, false)
        
        // Akumulasi
        accounts += AkunSeed("1121021002", 112102, "Akm. Penyusutan Inventaris", "Debet", 0.0, true, false)
        // Accumulated depreciation has its own header, 112102, separate from the cost header
        // 112101.
        accounts += AkunSeed("1121021004", 112102, "Akm. Pemyusutan Izin Usaha", "Debet", 0.0, true, false)
        accounts += AkunSeed("1121021005", 112102, "Akm. Penyusutan Aktiva Tetap Lainnya", "Debet", 0.0, true, false)

        // Passiva
        accounts += AkunSeed("2211011001", 221101, "Hutang Dagang", "Kredit", 0.0, true, false)
        // From here on, liability and equity accounts use "Kredit" as their normal post. The flags
        // stay balance sheet true, income statement false.
        accounts += AkunSeed("2211021003", 221102, "Hutang Lain-Lain", "Kredit", 0.0, true, false)
        accounts += AkunSeed("2211031001", 221103, "Hutang Dagang - Expedisi", "Kredit", 0.0, true, false)
        
        // Long-term liabilities use headers 2221xx in group 22. Here tax payables go under 222102.
        accounts += AkunSeed("2221021001", 222102, "Hutang PPN", "Kredit", 0.0, true, false)
        accounts += AkunSeed("2221021002", 222102, "Hutang Pajak Daerah (F&B)", "Kredit", 0.0, true, false)
        accounts += AkunSeed("2221031001", 222103, "Hutang Jangka Panjang Lainnnya", "Kredit", 0.0, true, false)
        accounts += AkunSeed("2221041001", 222104, "Hutang Service Charge (F&B)", "Kredit", 0.0, true, false)

        // Equity accounts share the single header 223101 (MODAL) and differ only in the last four
        // digits.
        accounts += AkunSeed("2231011001", 223101, "Modal Awal", "Kredit", 0.0, true, false)
        accounts += AkunSeed("2231011002", 223101, "Modal Tambahan", "Kredit", 0.0, true, false)
        accounts += AkunSeed("2231011003", 223101, "Prive", "Kredit", 0.0, true, false)
        accounts += AkunSeed("2231011004", 223101, "Laba Ditahan", "Kredit", 0.0, true, false)

        // Pendapatan
        accounts += AkunSeed("4411011001", 441101, "Penjualan Barang", "Kredit", 0.0, false, true)
        // Revenue rows flip both flags, so isBalanceSheet is false and isIncomeStatement is true,
        // and they post to "Kredit".
        accounts += AkunSeed("4411011002", 441101, "Penjualan Jasa", "Kredit", 0.0, false, true)

        // Header 441102 is used for stock-adjustment income.
        accounts += AkunSeed("4411021001", 441102, "Pendapatan Penyesuaian Stok", "Kredit", 0.0, false, true)

        // The only seeded account under header 441103.
        accounts += AkunSeed("4411031002", 441103, "HPP Jasa/PPOB", "Kredit", 0.0, false, true)
        
        // Non-operating income uses header 442101 in group 42, so its codes start with "4421".
        accounts += AkunSeed("4421011001", 442101, "Pendapatan Potongan Pembelian", "Kredit", 0.0, false, true)
        accounts += AkunSeed("4421011002", 442101, "Pendapatan Bunga Bank", "Kredit", 0.0, false, true)
        accounts += AkunSeed("4421011003", 442101, "Pendapatan lain-Lain", "Kredit", 0.0, false, true)

        // Biaya
        accounts += AkunSeed("5511011001", 551101, "Harga Pokok Penjualan", "Debet", 0.0, false, true)
        // Expense rows keep the income-statement flags but post to "Debet". Cost-of-sales items
        // share header 551101, with sequences running 1001 upward.
        accounts += AkunSeed("5511011002", 551101, "Biaya Diskon", "Debet", 0.0, false, true)
        accounts += AkunSeed("5511011003", 551101, "Biaya Retur Penjualan", "Debet", 0.0, false, true)
        accounts += AkunSeed("5511011004", 551101, "Biaya Penyesuaian Stok", "Debet", 0.0, false, true)
        accounts += AkunSeed("5511011005", 551101, "Biaya Penurunan Harga Pokok", "Debet", 0.0, false, true)
        accounts += AkunSeed("5511011006", 551101, "Biaya Penggunaan Stock", "Debet", 0.0, false, true)
        accounts += AkunSeed("5511011007", 551101, "Biaya Point", "Debet", 0.0, false, true)
        
        // Biaya Produksi
        accounts += AkunSeed("5511011008", 551101, "Biaya Produksi Gagal", "Debet", 0.0, false, true)
        // Production accounts continue the 551101 sequence at 1008 and 1009, and the F&B block
        // below adds 1010 and 1011 under the same header.
        accounts += AkunSeed("5511011009", 551101, "Selisih Produksi", "Debet", 0.0, false, true)

        // Operating expenses use group 52 headers 552101 to 552107. The fifth and sixth digits of
        // each code pick the header, e.g. "552104..." is BIAYA PENYUSUTAN & SEWA.
        accounts += AkunSeed("5521011001", 552101, "Biaya Gaji", "Debet", 0.0, false, true)
        accounts += AkunSeed("5521011002", 552101, "Biaya THR", "Debet", 0.0, false, true)
        accounts += AkunSeed("5521011003", 552101, "Biaya Konsumsi", "Debet", 0.0, false, true)
        accounts += AkunSeed("5521011004", 552101, "Biaya Komisi", "Debet", 0.0, false, true)
        accounts += AkunSeed("5521021001", 552102, "Biaya ATK", "Debet", 0.0, false, true)
        // Transport has its own header, 552103, with a single account.
        accounts += AkunSeed("5521031001", 552103, "BY. Transportasi", "Debet", 0.0, false, true)
        // Rent, depreciation and amortisation share header 552104.
        accounts += AkunSeed("5521041001", 552104, "Biaya Sewa Bangunan", "Debet", 0.0, false, true)
        accounts += AkunSeed("5521041002", 552104, "Biaya Penyusutan Inventaris", "Debet", 0.0, false, true)
        accounts += AkunSeed("5521041003", 552104, "Biaya Amortisasi Izin Usaha", "Debet", 0.0, false, true)
        // Maintenance accounts go under header 552105.
        accounts += AkunSeed("5521051001", 552105, "BY. Perawatan Inventaris", "Debet", 0.0, false, true)
        accounts += AkunSeed("5521051002", 552105, "Biaya Perawatan Bangunan", "Debet", 0.0, false, true)
        // Utilities share header 552106, with sequences 1001 to 1003.
        accounts += AkunSeed("5521061001", 552106, "BY. Telepon", "Debet", 0.0, false, true)
        accounts += AkunSeed("5521061002", 552106, "BY. Listrik", "Debet", 0.0, false, true)
        accounts += AkunSeed("5521061003", 552106, "BY. Air", "Debet", 0.0, false, true)
        // Marketing accounts use header 552107.
        accounts += AkunSeed("5521071001", 552107, "BY. Internet Marketing", "Debet", 0.0, false, true)
        accounts += AkunSeed("5521071002", 552107, "BY. Marketing Lainnya", "Debet", 0.0, false, true)
        // Non-operating expenses use header 553101 in group 53.
        accounts += AkunSeed("5531011001", 553101, "BY. Non Operasional", "Debet", 0.0, false, true)
        accounts += AkunSeed("5531011002", 553101, "BY. Administrasi Bank", "Debet", 0.0, false, true)
        accounts += AkunSeed("5531011003", 553101, "BY. Bunga Bank", "Debet", 0.0, false, true)
        // Donation accounts use header 554101 in group 54.
        accounts += AkunSeed("5541011001", 554101, "Biaya Sumbangan Ke Lembaga", "Debet", 0.0, false, true)
        accounts += AkunSeed("5541011002", 554101, "Biaya Sumbangan Ke Pribadi", "Debet", 0.0, false, true)
        // The last base account, under header 555101 in group 55. The F&B and production lists are
        // appended after it.
        accounts += AkunSeed("5551011001", 555101, "Biaya Lain-Lain", "Debet", 0.0, false, true)

        // --- Specific Accounts for F&B / Production ---
        
        // Inventory / Materials
        accounts += listOf(
            AkunSeed("1111031005", 111103, "Persediaan Bahan Baku", "Debet", 0.0, true, false),
            AkunSeed("1111031006", 111103, "Persediaan Dalam Proses (WIP)", "Debet", 0.0, true, false),
            AkunSeed("1111031007", 111103, "Persediaan Barang Jadi", "Debet", 0.0, true, false)
        )

        // Production
        accounts += listOf(
            AkunSeed("5511011008", 551101, "Biaya Produksi Gagal", "Debet", 0.0, false, true),
            AkunSeed("5511011009", 551101, "Selisih Produksi", "Debet", 0.0, false, true)
        )

        // Revenue F&B
        accounts += listOf(
            AkunSeed("4411041001", 441104, "Service Charge", "Kredit", 0.0, false, true),
            AkunSeed("4411041002", 441104, "Pendapatan Delivery", "Kredit", 0.0, false, true)
        )

        // Expenses (Production)
        accounts += listOf(
            AkunSeed("5511011010", 551101, "HPP Bahan Masak", "Debet", 0.0, false, true),
            AkunSeed("5511011011", 551101, "Biaya Bahan Habis Pakai", "Debet", 0.0, false, true),
        )

        // Runs after the header loop, so every headerId already exists as an aktord_id when its
        // account is written. The list contains some codes twice with equal values, e.g.
        // "1111031005" and "5511011008" from the F&B block, and each copy is passed to upsert in
        // list order.
        accounts.forEach {
            // kodeAkun is stored as aktnm_id and headerId as aktord_id, linking the account to its
            // header. Each Boolean flag becomes 1 for true and 0 for false, so a revenue row
            // stores is_balance_sheet 0 and is_income_statement 1.
            database.akunDao().upsert(
                AkunEntity(
                    aktnm_id = it.kodeAkun,
                    aktord_id = it.headerId,
                    aktnm_nama = it.nama,
                    aktnm_normal_post = it.normalPost,
                    aktnm_saldo_awal = it.saldoAwal,
                    is_balance_sheet = if (it.isBalanceSheet) 1 else 0,
                    is_income_statement = if (it.isIncomeStatement) 1 else 0
                )
            )
        }
    }
}
