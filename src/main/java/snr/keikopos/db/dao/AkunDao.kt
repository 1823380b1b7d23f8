package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import snr.keikopos.db.entities.AkunEntity

/**
 * Room DAO for Akun, the ledger accounts. The lists skip soft-deleted accounts and are sorted by
 * account code.
 */
@Dao
interface AkunDao {
    /**
     * Upsert replaces the row with the same primary key, including a soft-deleted one.
     */
    @Upsert
    suspend fun upsert(akun: AkunEntity)

    @Query("SELECT * FROM Akun WHERE isDeleted = 0 ORDER BY aktnm_id ASC")
    suspend fun selectAllList(): List<AkunEntity>

    /**
     * The two flags are separate columns, so an account with both set appears in the balance-sheet
     * list and the income-statement list.
     */
    @Query("SELECT * FROM Akun WHERE isDeleted = 0 AND is_balance_sheet = 1 ORDER BY aktnm_id ASC")
    suspend fun selectBalanceSheet(): List<AkunEntity>

    @Query("SELECT * FROM Akun WHERE isDeleted = 0 AND is_income_statement = 1 ORDER BY aktnm_id ASC")
    suspend fun selectIncomeStatement(): List<AkunEntity>

    /**
     * No isDeleted filter, so a soft-deleted account is still found by its code.
     */
    @Query("SELECT * FROM Akun WHERE aktnm_id = :kodeAkun")
    suspend fun selectByKodeAkun(kodeAkun: String): AkunEntity?
}
