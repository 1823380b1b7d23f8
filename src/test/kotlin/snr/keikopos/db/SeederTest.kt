/*
 * Checks that the chart-of-accounts and connected-account seeders fill their tables and that
 * reseeding restores the seeded values without adding rows. Each test seeds, changes a row through
 * its DAO, seeds again and compares against the first result.
 */
package snr.keikopos.db

import kotlin.test.assertEquals
import kotlin.test.assertTrue
import org.junit.jupiter.api.Test
import snr.keikopos.db.entities.AkunEntity
import snr.keikopos.db.entities.ConnectedAccountEntity
import snr.keikopos.db.seeder.CoASeeder
import snr.keikopos.db.seeder.ConnectedAccountSeeder

class SeederTest {
    @Test
    fun coaSeedsFourLinkedLevelsAndReseedKeepsOneRowPerKey() = withDb { db ->
        CoASeeder.seed(db)
        val cats = db.akunCategoryDao().selectAll()
        val groups = db.akunGroupDao().selectAll()
        val headers = db.akunHeaderDao().selectAll()
        val akun = db.akunDao().selectAllList()
        // Category ids are 1, 2, 4 and 5; there is no 3.
        assertEquals(listOf(1, 2, 4, 5), cats.map { it.aktcat_id })
        assertEquals(12, groups.size)
        // Each level links to an existing parent: group to category, header to group, account to
        // header.
        assertTrue(groups.all { g -> cats.any { it.aktcat_id == g.aktcat_id } })
        assertTrue(headers.all { h -> groups.any { it.aktclass_id == h.aktclass_id } })
        assertTrue(akun.all { a -> headers.any { it.aktord_id == a.aktord_id } }, "every account sits under a seeded header")
        // exactly one report flag per account
        assertEquals(akun.size, db.akunDao().selectBalanceSheet().size + db.akunDao().selectIncomeStatement().size)
        // The kas account comes back with exactly these fields.
        assertEquals(AkunEntity("1111011001", 111101, "Kas", "Debet", 0.0, 1, 0),
            db.akunDao().selectByKodeAkun("1111011001"))

        db.akunDao().upsert(AkunEntity("1111011001", 111101, "Diubah", "Kredit", 5.0, 0, 1))
        // The account is overwritten first; reseeding, here with "FNB", must bring all four levels
        // back to their first state with no extra rows.
        CoASeeder.seed(db, "FNB")
        assertEquals(cats, db.akunCategoryDao().selectAll())
        assertEquals(groups, db.akunGroupDao().selectAll())
        assertEquals(headers, db.akunHeaderDao().selectAll())
        assertEquals(akun, db.akunDao().selectAllList())
    }

    // ConnectedAccountDao has no read method: rows are read straight from the connection.
    @Test
    fun connectedAccountsSeededOncePerId() = withDb { db ->
        ConnectedAccountSeeder.seed(db)
        // The seeder writes 32 connected accounts.
        assertEquals(32, countRows(db, "ConnectedAccount"))
        assertEquals(ConnectedAccountEntity("CA_KAS", "KAS", "1111011001", "Kas Kasir"),
            readRow(db, "ConnectedAccount", "CA_KAS", ConnectedAccountEntity::class))
        assertEquals("BIAYA_POINT_MEMBER", readRow(db, "ConnectedAccount", "CA_BY_POINT", ConnectedAccountEntity::class)?.kode)
        db.connectedAccountDao().upsert(ConnectedAccountEntity("CA_KAS", "KAS", "9999", "Diubah"))
        ConnectedAccountSeeder.seed(db)
        // Reseeding overwrites the changed CA_KAS row and still leaves 32 rows, so it matches on
        // id.
        assertEquals(32, countRows(db, "ConnectedAccount"))
        assertEquals(ConnectedAccountEntity("CA_KAS", "KAS", "1111011001", "Kas Kasir"),
            readRow(db, "ConnectedAccount", "CA_KAS", ConnectedAccountEntity::class))
    }
}
