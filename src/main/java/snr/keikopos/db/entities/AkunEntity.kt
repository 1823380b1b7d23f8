package snr.keikopos.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A ledger account of the chart of accounts, keyed by its code, under the header aktord_id.
 * Columns keep the server's names (CoASeeder writes them); the properties in the body read them
 * under the names the mappers and reports use. normalPost is "Debet" or "Kredit"; the two report
 * flags are 1 or 0.
 */
@Entity(tableName = "Akun")
data class AkunEntity(
    @PrimaryKey
    val aktnm_id: String,
    val aktord_id: Int = 0,
    val aktnm_nama: String = "",
    val aktnm_normal_post: String = "Debet",
    val aktnm_saldo_awal: Double = 0.0,
    val is_balance_sheet: Int = 0,
    val is_income_statement: Int = 0,
    val rowVersion: Long = 0,
    val isDeleted: Int = 0
) {
    /**
     * Getters only, with no columns behind them. SQL must name the stored columns (aktnm_id,
     * aktord_id, ...), not kodeAkun or headerId.
     */
    val kodeAkun: String get() = aktnm_id
    val headerId: Int get() = aktord_id
    val nama: String get() = aktnm_nama
    val normalPost: String get() = aktnm_normal_post
    val saldoAwal: Double get() = aktnm_saldo_awal
    val isBalanceSheet: Int get() = is_balance_sheet
    val isIncomeStatement: Int get() = is_income_statement
}
