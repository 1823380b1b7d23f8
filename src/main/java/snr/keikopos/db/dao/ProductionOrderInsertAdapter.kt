/*
 * Maps one ProductionOrderEntity onto a single parameterised INSERT for the ProductionOrder table,
 * for Room to run. Room takes the SQL from createQuery and calls bind for each entity. bind fills
 * the 22 placeholders by 1-based position, in the same order as the column list.
 */
package snr.keikopos.db.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import snr.keikopos.db.entities.ProductionOrderEntity

public class ProductionOrderInsertAdapter : EntityInsertAdapter<ProductionOrderEntity>() {
  /**
   * A plain INSERT with no conflict clause, so a row that breaks a unique or primary key
   * constraint on the table makes SQLite abort the statement rather than replace the existing row.
   */
  protected override fun createQuery(): String =
      "INSERT INTO `ProductionOrder` (`id`,`noSpk`,`tanggal`,`kodeProduk`,`qtyRencana`,`qtySelesai`,`qtyGagal`,`status`,`userId`,`lokasi`,`keterangan`,`tglMulai`,`tglSelesai`,`rowVersion`,`isDeleted`,`isSynced`,`biayaProduksi`,`tipeProduksi`,`rekananId`,`tglKirim`,`tglTerima`,`kodeProduksi`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  /**
   * Each index must match that column's position in the list above; shifting one binding writes
   * every later value into the wrong column without any error.
   */
  protected override fun bind(statement: SQLiteStatement, entity: ProductionOrderEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.noSpk)
    // An optional text field binds SQL NULL instead of text when it is null, and every nullable
    // column up to index 22 follows this pattern.
    if (entity.tanggal == null) {
      statement.bindNull(3)
    } else {
      statement.bindText(3, entity.tanggal)
    }
    statement.bindText(4, entity.kodeProduk)
    statement.bindDouble(5, entity.qtyRencana)
    statement.bindDouble(6, entity.qtySelesai)
    statement.bindDouble(7, entity.qtyGagal)
    statement.bindText(8, entity.status)
    if (entity.userId == null) {
      statement.bindNull(9)
    } else {
      statement.bindText(9, entity.userId)
    }
    if (entity.lokasi == null) {
      statement.bindNull(10)
    } else {
      statement.bindText(10, entity.lokasi)
    }
    if (entity.keterangan == null) {
      statement.bindNull(11)
    } else {
      statement.bindText(11, entity.keterangan)
    }
    if (entity.tglMulai == null) {
      statement.bindNull(12)
    } else {
      statement.bindText(12, entity.tglMulai)
    }
    if (entity.tglSelesai == null) {
      statement.bindNull(13)
    } else {
      statement.bindText(13, entity.tglSelesai)
    }
    statement.bindLong(14, entity.rowVersion)
    // Both flags are stored as integers through toLong(), so queries elsewhere compare them with
    // numbers such as isSynced = 0.
    statement.bindLong(15, entity.isDeleted.toLong())
    statement.bindLong(16, entity.isSynced.toLong())
    statement.bindDouble(17, entity.biayaProduksi)
    statement.bindText(18, entity.tipeProduksi)
    if (entity.rekananId == null) {
      statement.bindNull(19)
    } else {
      statement.bindText(19, entity.rekananId)
    }
    if (entity.tglKirim == null) {
      statement.bindNull(20)
    } else {
      statement.bindText(20, entity.tglKirim)
    }
    if (entity.tglTerima == null) {
      statement.bindNull(21)
    } else {
      statement.bindText(21, entity.tglTerima)
    }
    if (entity.kodeProduksi == null) {
      statement.bindNull(22)
    } else {
      statement.bindText(22, entity.kodeProduksi)
    }
  }
}
