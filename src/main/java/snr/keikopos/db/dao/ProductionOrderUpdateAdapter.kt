/*
 * Builds the UPDATE that rewrites every column of one ProductionOrder row from a
 * ProductionOrderEntity. Room reads the SQL from createQuery and calls bind for each entity. The
 * first 22 parameters follow the same column order as the insert adapter's list, and a 23rd
 * parameter picks the row to change.
 */
package snr.keikopos.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import snr.keikopos.db.entities.ProductionOrderEntity

public class ProductionOrderUpdateAdapter : EntityDeleteOrUpdateAdapter<ProductionOrderEntity>() {
  /**
   * The WHERE clause matches on id, and SET id = ? gets that same value, so the row keeps its key.
   * If no row has that id, the statement changes nothing and inserts nothing.
   */
  protected override fun createQuery(): String =
      "UPDATE `ProductionOrder` SET `id` = ?,`noSpk` = ?,`tanggal` = ?,`kodeProduk` = ?,`qtyRencana` = ?,`qtySelesai` = ?,`qtyGagal` = ?,`status` = ?,`userId` = ?,`lokasi` = ?,`keterangan` = ?,`tglMulai` = ?,`tglSelesai` = ?,`rowVersion` = ?,`isDeleted` = ?,`isSynced` = ?,`biayaProduksi` = ?,`tipeProduksi` = ?,`rekananId` = ?,`tglKirim` = ?,`tglTerima` = ?,`kodeProduksi` = ? WHERE `id` = ?"

  /**
   * Indices 1 to 22 must stay in step with the SET list, and index 23 with the WHERE placeholder.
   * Adding a column means renumbering the id binding at the end.
   */
  protected override fun bind(statement: SQLiteStatement, entity: ProductionOrderEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.noSpk)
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
    // Binds the WHERE id from the same entity.id as index 1, so an entity whose id is X updates
    // only the row whose id is X.
    statement.bindText(23, entity.id)
  }
}
