/*
 * Maps a ReturJualHeadEntity onto a single-row SQLite INSERT for Room, covering all 24 columns of
 * the ReturJualHead table. Room calls createQuery to prepare the statement once, then calls bind
 * for each entity to fill the placeholders before running it. The position of each column in the
 * SQL must match the index used in bind.
 */
package snr.keikopos.db.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import snr.keikopos.db.entities.ReturJualHeadEntity

internal class ReturJualHeadInsertAdapter : EntityInsertAdapter<ReturJualHeadEntity>() {
  /**
   * This is a plain INSERT with no OR REPLACE or OR IGNORE clause, so under SQLite's default
   * conflict handling any constraint conflict aborts the statement instead of overwriting the row.
   * Each of the 24 columns has exactly one '?' placeholder, in the same order bind uses.
   */
  protected override fun createQuery(): String = "INSERT INTO `ReturJualHead` (`id`,`noTrx`,`tanggal`,`customer`,`namaCustomer`,`nominal`,`dpp`,`ppnRate`,`ppnAmount`,`totalBayar`,`tunai`,`nonTunai`,`bank`,`userId`,`rowVersion`,`isDeleted`,`isSynced`,`serverId`,`syncError`,`metodeBayar`,`noBG`,`tglBG`,`jatuhTempoBG`,`bankBG`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  /**
   * Fills placeholders 1 to 24 in the same order as the column list. id and noTrx are bound
   * directly, so both are expected to be non-null. Each nullable field is checked first and bound
   * as SQL NULL when absent.
   */
  protected override fun bind(statement: SQLiteStatement, entity: ReturJualHeadEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.noTrx)
    // Each nullable field is bound either as NULL or as its typed value. A smart cast lets the
    // else branch pass the value as non-null.
    if (entity.tanggal == null) {
      statement.bindNull(3)
    } else {
      statement.bindText(3, entity.tanggal)
    }
    if (entity.customer == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, entity.customer)
    }
    if (entity.namaCustomer == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, entity.namaCustomer)
    }
    // The money and tax fields from nominal through nonTunai are bound as doubles, so SQLite
    // stores them as REAL values.
    if (entity.nominal == null) {
      statement.bindNull(6)
    } else {
      statement.bindDouble(6, entity.nominal)
    }
    if (entity.dpp == null) {
      statement.bindNull(7)
    } else {
      statement.bindDouble(7, entity.dpp)
    }
    if (entity.ppnRate == null) {
      statement.bindNull(8)
    } else {
      statement.bindDouble(8, entity.ppnRate)
    }
    if (entity.ppnAmount == null) {
      statement.bindNull(9)
    } else {
      statement.bindDouble(9, entity.ppnAmount)
    }
    if (entity.totalBayar == null) {
      statement.bindNull(10)
    } else {
      statement.bindDouble(10, entity.totalBayar)
    }
    if (entity.tunai == null) {
      statement.bindNull(11)
    } else {
      statement.bindDouble(11, entity.tunai)
    }
    if (entity.nonTunai == null) {
      statement.bindNull(12)
    } else {
      statement.bindDouble(12, entity.nonTunai)
    }
    if (entity.bank == null) {
      statement.bindNull(13)
    } else {
      statement.bindText(13, entity.bank)
    }
    if (entity.userId == null) {
      statement.bindNull(14)
    } else {
      statement.bindText(14, entity.userId)
    }
    // rowVersion, isDeleted and isSynced are always bound and never NULL. The two flags are stored
    // as integers via toLong.
    statement.bindLong(15, entity.rowVersion)
    statement.bindLong(16, entity.isDeleted.toLong())
    statement.bindLong(17, entity.isSynced.toLong())
    if (entity.serverId == null) {
      statement.bindNull(18)
    } else {
      statement.bindText(18, entity.serverId)
    }
    if (entity.syncError == null) {
      statement.bindNull(19)
    } else {
      statement.bindText(19, entity.syncError)
    }
    if (entity.metodeBayar == null) {
      statement.bindNull(20)
    } else {
      statement.bindText(20, entity.metodeBayar)
    }
    if (entity.noBG == null) {
      statement.bindNull(21)
    } else {
      statement.bindText(21, entity.noBG)
    }
    if (entity.tglBG == null) {
      statement.bindNull(22)
    } else {
      statement.bindText(22, entity.tglBG)
    }
    if (entity.jatuhTempoBG == null) {
      statement.bindNull(23)
    } else {
      statement.bindText(23, entity.jatuhTempoBG)
    }
    if (entity.bankBG == null) {
      statement.bindNull(24)
    } else {
      statement.bindText(24, entity.bankBG)
    }
  }
}
