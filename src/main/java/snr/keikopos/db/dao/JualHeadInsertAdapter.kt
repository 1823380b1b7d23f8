/*
 * Builds the parameterized INSERT for one JualHeadEntity into the `JualHead` table. The Room
 * EntityInsertAdapter base class supplies the SQL text through createQuery and fills one entity's
 * values into the prepared statement through bind. Each column in the list has one `?` placeholder
 * and one bind call at the same 1-based index, so the column list, the placeholders and the bind
 * indices must all change together. Nullable fields bind either SQL NULL or a typed value, and
 * numeric flags are widened to long integers.
 */
package snr.keikopos.db.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import snr.keikopos.db.entities.JualHeadEntity

@Suppress("CAST_NEVER_SUCCEEDS")
public class JualHeadInsertAdapter : EntityInsertAdapter<JualHeadEntity>() {
  /**
   * The statement lists 35 columns and has 35 placeholders, with no OR REPLACE or OR IGNORE
   * clause, so a conflicting row is handled by whatever constraints the table itself declares.
   */
  protected override fun createQuery(): String =
      "INSERT INTO `JualHead` (`id`,`noTrx`,`tanggal`,`jTempo`,`customer`,`namaCustomer`,`total`,`discount`,`discAkhir`,`charge`,`bayar`,`sisa`,`sisaFaktur`,`lunas`,`tunai`,`nonTunai`,`bank`,`pointPay`,`pointGet`,`change`,`dpp`,`ppnRate`,`ppnAmount`,`totalBayar`,`metodeBayar`,`noBG`,`tglBG`,`jatuhTempoBG`,`bankBG`,`userId`,`rowVersion`,`isDeleted`,`isSynced`,`serverId`,`syncError`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  /**
   * Index N is the Nth column in the list above, so index 3 is `tanggal` and index 35 is
   * `syncError`. Shifting one index without changing the column list would write values into the
   * wrong columns.
   */
  protected override fun bind(statement: SQLiteStatement, entity: JualHeadEntity) {
    // `id` and `noTrx` are bound with no null branch, so every inserted row gets both as text.
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.noTrx)
    // A null value is stored as SQL NULL rather than as an empty string or zero.
    if (entity.tanggal == null) {
      statement.bindNull(3)
    } else {
      // Dates are bound as the entity's own string, so this adapter does no date formatting or
      // parsing.
      statement.bindText(3, entity.tanggal)
    }
    if (entity.jTempo == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, entity.jTempo)
    }
    if (entity.customer == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, entity.customer)
    }
    if (entity.namaCustomer == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, entity.namaCustomer)
    }
    // `total` is the only amount bound without a null branch, so it is always written as a REAL.
    statement.bindDouble(7, entity.total)
    if (entity.discount == null) {
      statement.bindNull(8)
    } else {
      statement.bindDouble(8, entity.discount)
    }
    if (entity.discAkhir == null) {
      statement.bindNull(9)
    } else {
      statement.bindDouble(9, entity.discAkhir)
    }
    if (entity.charge == null) {
      statement.bindNull(10)
    } else {
      statement.bindDouble(10, entity.charge)
    }
    if (entity.bayar == null) {
      statement.bindNull(11)
    } else {
      statement.bindDouble(11, entity.bayar)
    }
    if (entity.sisa == null) {
      statement.bindNull(12)
    } else {
      statement.bindDouble(12, entity.sisa)
    }
    if (entity.sisaFaktur == null) {
      statement.bindNull(13)
    } else {
      statement.bindDouble(13, entity.sisaFaktur)
    }
    if (entity.lunas == null) {
      statement.bindNull(14)
    } else {
      // `lunas` is widened with toLong because integer binds take a long; the stored INTEGER keeps
      // the entity's value.
      statement.bindLong(14, entity.lunas.toLong())
    }
    if (entity.tunai == null) {
      statement.bindNull(15)
    } else {
      statement.bindDouble(15, entity.tunai)
    }
    if (entity.nonTunai == null) {
      statement.bindNull(16)
    } else {
      statement.bindDouble(16, entity.nonTunai)
    }
    if (entity.bank == null) {
      statement.bindNull(17)
    } else {
      statement.bindText(17, entity.bank)
    }
    if (entity.pointPay == null) {
      statement.bindNull(18)
    } else {
      statement.bindDouble(18, entity.pointPay)
    }
    if (entity.pointGet == null) {
      statement.bindNull(19)
    } else {
      statement.bindDouble(19, entity.pointGet)
    }
    if (entity.change == null) {
      statement.bindNull(20)
    } else {
      statement.bindDouble(20, entity.change)
    }
    if (entity.dpp == null) {
      statement.bindNull(21)
    } else {
      statement.bindDouble(21, entity.dpp)
    }
    if (entity.ppnRate == null) {
      statement.bindNull(22)
    } else {
      statement.bindDouble(22, entity.ppnRate)
    }
    if (entity.ppnAmount == null) {
      statement.bindNull(23)
    } else {
      statement.bindDouble(23, entity.ppnAmount)
    }
    if (entity.totalBayar == null) {
      statement.bindNull(24)
    } else {
      statement.bindDouble(24, entity.totalBayar)
    }
    if (entity.metodeBayar == null) {
      statement.bindNull(25)
    } else {
      statement.bindText(25, entity.metodeBayar)
    }
    if (entity.noBG == null) {
      statement.bindNull(26)
    } else {
      statement.bindText(26, entity.noBG)
    }
    if (entity.tglBG == null) {
      statement.bindNull(27)
    } else {
      statement.bindText(27, entity.tglBG)
    }
    if (entity.jatuhTempoBG == null) {
      statement.bindNull(28)
    } else {
      statement.bindText(28, entity.jatuhTempoBG)
    }
    if (entity.bankBG == null) {
      statement.bindNull(29)
    } else {
      statement.bindText(29, entity.bankBG)
    }
    if (entity.userId == null) {
      statement.bindNull(30)
    } else {
      statement.bindText(30, entity.userId)
    }
    // `rowVersion` is written exactly as the entity holds it; nothing here increments it.
    statement.bindLong(31, entity.rowVersion)
    // `isDeleted` and `isSynced` have no null branch and are stored as integers after widening to
    // long.
    statement.bindLong(32, entity.isDeleted.toLong())
    statement.bindLong(33, entity.isSynced.toLong())
    // `serverId` and `syncError` come last, at indices 34 and 35, matching the end of the column
    // list.
    if (entity.serverId == null) {
      statement.bindNull(34)
    } else {
      statement.bindText(34, entity.serverId)
    }
    if (entity.syncError == null) {
      statement.bindNull(35)
    } else {
      statement.bindText(35, entity.syncError)
    }
  }
}
