/*
 * Builds the UPDATE that overwrites every column of one `JualHead` row, choosing the row by `id`
 * in the WHERE clause. The Room EntityDeleteOrUpdateAdapter base class takes the SQL from
 * createQuery and the values from bind for each entity. Parameters 1 to 35 are bound in the same
 * order as in the insert adapter, and parameter 36 repeats `id` for the WHERE clause. If no row
 * has that `id`, the statement changes nothing.
 */
package snr.keikopos.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import snr.keikopos.db.entities.JualHeadEntity

@Suppress("CAST_NEVER_SUCCEEDS")
public class JualHeadUpdateAdapter : EntityDeleteOrUpdateAdapter<JualHeadEntity>() {
  /**
   * The SET list includes `id` itself, bound to the same value as the WHERE clause, so the key
   * stays the same. Any new column has to appear here and in the insert statement at matching
   * positions.
   */
  protected override fun createQuery(): String =
      "UPDATE `JualHead` SET `id` = ?,`noTrx` = ?,`tanggal` = ?,`jTempo` = ?,`customer` = ?,`namaCustomer` = ?,`total` = ?,`discount` = ?,`discAkhir` = ?,`charge` = ?,`bayar` = ?,`sisa` = ?,`sisaFaktur` = ?,`lunas` = ?,`tunai` = ?,`nonTunai` = ?,`bank` = ?,`pointPay` = ?,`pointGet` = ?,`change` = ?,`dpp` = ?,`ppnRate` = ?,`ppnAmount` = ?,`totalBayar` = ?,`metodeBayar` = ?,`noBG` = ?,`tglBG` = ?,`jatuhTempoBG` = ?,`bankBG` = ?,`userId` = ?,`rowVersion` = ?,`isDeleted` = ?,`isSynced` = ?,`serverId` = ?,`syncError` = ? WHERE `id` = ?"

  /**
   * Indices 1 to 35 mirror the insert adapter one for one, so an edit to either bind method has to
   * be copied to the other.
   */
  protected override fun bind(statement: SQLiteStatement, entity: JualHeadEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.noTrx)
    // This is a full-row update. A nullable field left null in the entity overwrites the stored
    // value with NULL instead of keeping it, so callers must load the complete row before changing
    // it.
    if (entity.tanggal == null) {
      statement.bindNull(3)
    } else {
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
    // `total` is always written as a REAL, with no null branch.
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
      // `lunas` is widened to long for the integer bind.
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
    // `rowVersion` is written without any check against the stored value, so the adapter does no
    // version comparison or increment.
    statement.bindLong(31, entity.rowVersion)
    statement.bindLong(32, entity.isDeleted.toLong())
    statement.bindLong(33, entity.isSynced.toLong())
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
    // Index 36 is the WHERE placeholder. In SQLite an unbound parameter is NULL, and `id = NULL`
    // matches no row, so removing this bind would make every update silently change nothing.
    statement.bindText(36, entity.id)
  }
}
