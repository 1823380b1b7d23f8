package snr.keikopos.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import snr.keikopos.db.entities.ProductionOrderEntity

/**
 * Binds one ProductionOrderEntity to a full-row UPDATE matched on id; every column is overwritten,
 * so a partially filled entity clears the fields it leaves null.
 */
public class ProductionOrderUpdateAdapter : EntityDeleteOrUpdateAdapter<ProductionOrderEntity>() {
  protected override fun createQuery(): String =
      "UPDATE `ProductionOrder` SET `id` = ?,`noSpk` = ?,`tanggal` = ?,`kodeProduk` = ?,`qtyRencana` = ?,`qtySelesai` = ?,`qtyGagal` = ?,`status` = ?,`userId` = ?,`lokasi` = ?,`keterangan` = ?,`tglMulai` = ?,`tglSelesai` = ?,`rowVersion` = ?,`isDeleted` = ?,`isSynced` = ?,`biayaProduksi` = ?,`tipeProduksi` = ?,`rekananId` = ?,`tglKirim` = ?,`tglTerima` = ?,`kodeProduksi` = ? WHERE `id` = ?"

  /**
   * Positions 1 to 22 follow the SET list in order; position 23 is the WHERE key.
   */
  protected override fun bind(statement: SQLiteStatement, entity: ProductionOrderEntity) {
    // id is also rewritten in SET, with the same value as the WHERE key, so the key itself never
    // changes here.
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.noSpk)
    val _tmpTanggal: String? = entity.tanggal
    if (_tmpTanggal == null) {
      statement.bindNull(3)
    } else {
      statement.bindText(3, _tmpTanggal)
    }
    statement.bindText(4, entity.kodeProduk)
    statement.bindDouble(5, entity.qtyRencana)
    statement.bindDouble(6, entity.qtySelesai)
    statement.bindDouble(7, entity.qtyGagal)
    statement.bindText(8, entity.status)
    val _tmpUserId: String? = entity.userId
    if (_tmpUserId == null) {
      statement.bindNull(9)
    } else {
      statement.bindText(9, _tmpUserId)
    }
    val _tmpLokasi: String? = entity.lokasi
    if (_tmpLokasi == null) {
      statement.bindNull(10)
    } else {
      statement.bindText(10, _tmpLokasi)
    }
    val _tmpKeterangan: String? = entity.keterangan
    if (_tmpKeterangan == null) {
      statement.bindNull(11)
    } else {
      statement.bindText(11, _tmpKeterangan)
    }
    val _tmpTglMulai: String? = entity.tglMulai
    if (_tmpTglMulai == null) {
      statement.bindNull(12)
    } else {
      statement.bindText(12, _tmpTglMulai)
    }
    val _tmpTglSelesai: String? = entity.tglSelesai
    if (_tmpTglSelesai == null) {
      statement.bindNull(13)
    } else {
      statement.bindText(13, _tmpTglSelesai)
    }
    statement.bindLong(14, entity.rowVersion)
    // Booleans become 0 or 1 to match the integer flag columns.
    statement.bindLong(15, entity.isDeleted.toLong())
    statement.bindLong(16, entity.isSynced.toLong())
    statement.bindDouble(17, entity.biayaProduksi)
    statement.bindText(18, entity.tipeProduksi)
    val _tmpRekananId: String? = entity.rekananId
    if (_tmpRekananId == null) {
      statement.bindNull(19)
    } else {
      statement.bindText(19, _tmpRekananId)
    }
    val _tmpTglKirim: String? = entity.tglKirim
    if (_tmpTglKirim == null) {
      statement.bindNull(20)
    } else {
      statement.bindText(20, _tmpTglKirim)
    }
    val _tmpTglTerima: String? = entity.tglTerima
    if (_tmpTglTerima == null) {
      statement.bindNull(21)
    } else {
      statement.bindText(21, _tmpTglTerima)
    }
    val _tmpKodeProduksi: String? = entity.kodeProduksi
    if (_tmpKodeProduksi == null) {
      statement.bindNull(22)
    } else {
      statement.bindText(22, _tmpKodeProduksi)
    }
    // Same id as position 1; if no row has this id, nothing is updated.
    statement.bindText(23, entity.id)
  }
}
