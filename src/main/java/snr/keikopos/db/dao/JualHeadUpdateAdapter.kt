package snr.keikopos.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import snr.keikopos.db.entities.JualHeadEntity

/**
 * Update adapter for JualHeadEntity. It rewrites every column of the row whose id matches the
 * entity's id.
 */
@Suppress("CAST_NEVER_SUCCEEDS")
public class JualHeadUpdateAdapter : EntityDeleteOrUpdateAdapter<JualHeadEntity>() {
  /**
   * The 35 SET placeholders take indices 1 to 35 in column order. The WHERE placeholder is index
   * 36, so the SET list and the binds below must stay in the same order.
   */
  protected override fun createQuery(): String =
      "UPDATE `JualHead` SET `id` = ?,`noTrx` = ?,`tanggal` = ?,`jTempo` = ?,`customer` = ?,`namaCustomer` = ?,`total` = ?,`discount` = ?,`discAkhir` = ?,`charge` = ?,`bayar` = ?,`sisa` = ?,`sisaFaktur` = ?,`lunas` = ?,`tunai` = ?,`nonTunai` = ?,`bank` = ?,`pointPay` = ?,`pointGet` = ?,`change` = ?,`dpp` = ?,`ppnRate` = ?,`ppnAmount` = ?,`totalBayar` = ?,`metodeBayar` = ?,`noBG` = ?,`tglBG` = ?,`jatuhTempoBG` = ?,`bankBG` = ?,`userId` = ?,`rowVersion` = ?,`isDeleted` = ?,`isSynced` = ?,`serverId` = ?,`syncError` = ? WHERE `id` = ?"

  /**
   * The binding order matches the insert adapter for indices 1 to 35. A column change must be made
   * in both adapters.
   */
  protected override fun bind(statement: SQLiteStatement, entity: JualHeadEntity) {
    // id is bound into SET from the same entity that supplies the WHERE key. The primary key is
    // therefore written back to its own value, not changed.
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.noTrx)
    // A null property sets the column to NULL. An update never keeps an old value for a field the
    // entity leaves null.
    val _tmpTanggal: String? = entity.tanggal
    if (_tmpTanggal == null) {
      statement.bindNull(3)
    } else {
      statement.bindText(3, _tmpTanggal)
    }
    val _tmpJTempo: String? = entity.jTempo
    if (_tmpJTempo == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmpJTempo)
    }
    val _tmpCustomer: String? = entity.customer
    if (_tmpCustomer == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, _tmpCustomer)
    }
    val _tmpNamaCustomer: String? = entity.namaCustomer
    if (_tmpNamaCustomer == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmpNamaCustomer)
    }
    statement.bindDouble(7, entity.total)
    val _tmpDiscount: Double? = entity.discount
    if (_tmpDiscount == null) {
      statement.bindNull(8)
    } else {
      statement.bindDouble(8, _tmpDiscount)
    }
    val _tmpDiscAkhir: Double? = entity.discAkhir
    if (_tmpDiscAkhir == null) {
      statement.bindNull(9)
    } else {
      statement.bindDouble(9, _tmpDiscAkhir)
    }
    val _tmpCharge: Double? = entity.charge
    if (_tmpCharge == null) {
      statement.bindNull(10)
    } else {
      statement.bindDouble(10, _tmpCharge)
    }
    val _tmpBayar: Double? = entity.bayar
    if (_tmpBayar == null) {
      statement.bindNull(11)
    } else {
      statement.bindDouble(11, _tmpBayar)
    }
    val _tmpSisa: Double? = entity.sisa
    if (_tmpSisa == null) {
      statement.bindNull(12)
    } else {
      statement.bindDouble(12, _tmpSisa)
    }
    val _tmpSisaFaktur: Double? = entity.sisaFaktur
    if (_tmpSisaFaktur == null) {
      statement.bindNull(13)
    } else {
      statement.bindDouble(13, _tmpSisaFaktur)
    }
    // The Int is widened to Long for SQLite's 64-bit integer binding. A null value is written as
    // NULL.
    val _tmpLunas: Int? = entity.lunas
    if (_tmpLunas == null) {
      statement.bindNull(14)
    } else {
      statement.bindLong(14, _tmpLunas.toLong())
    }
    val _tmpTunai: Double? = entity.tunai
    if (_tmpTunai == null) {
      statement.bindNull(15)
    } else {
      statement.bindDouble(15, _tmpTunai)
    }
    val _tmpNonTunai: Double? = entity.nonTunai
    if (_tmpNonTunai == null) {
      statement.bindNull(16)
    } else {
      statement.bindDouble(16, _tmpNonTunai)
    }
    val _tmpBank: String? = entity.bank
    if (_tmpBank == null) {
      statement.bindNull(17)
    } else {
      statement.bindText(17, _tmpBank)
    }
    val _tmpPointPay: Double? = entity.pointPay
    if (_tmpPointPay == null) {
      statement.bindNull(18)
    } else {
      statement.bindDouble(18, _tmpPointPay)
    }
    val _tmpPointGet: Double? = entity.pointGet
    if (_tmpPointGet == null) {
      statement.bindNull(19)
    } else {
      statement.bindDouble(19, _tmpPointGet)
    }
    val _tmpChange: Double? = entity.change
    if (_tmpChange == null) {
      statement.bindNull(20)
    } else {
      statement.bindDouble(20, _tmpChange)
    }
    val _tmpDpp: Double? = entity.dpp
    if (_tmpDpp == null) {
      statement.bindNull(21)
    } else {
      statement.bindDouble(21, _tmpDpp)
    }
    val _tmpPpnRate: Double? = entity.ppnRate
    if (_tmpPpnRate == null) {
      statement.bindNull(22)
    } else {
      statement.bindDouble(22, _tmpPpnRate)
    }
    val _tmpPpnAmount: Double? = entity.ppnAmount
    if (_tmpPpnAmount == null) {
      statement.bindNull(23)
    } else {
      statement.bindDouble(23, _tmpPpnAmount)
    }
    val _tmpTotalBayar: Double? = entity.totalBayar
    if (_tmpTotalBayar == null) {
      statement.bindNull(24)
    } else {
      statement.bindDouble(24, _tmpTotalBayar)
    }
    val _tmpMetodeBayar: String? = entity.metodeBayar
    if (_tmpMetodeBayar == null) {
      statement.bindNull(25)
    } else {
      statement.bindText(25, _tmpMetodeBayar)
    }
    val _tmpNoBG: String? = entity.noBG
    if (_tmpNoBG == null) {
      statement.bindNull(26)
    } else {
      statement.bindText(26, _tmpNoBG)
    }
    val _tmpTglBG: String? = entity.tglBG
    if (_tmpTglBG == null) {
      statement.bindNull(27)
    } else {
      statement.bindText(27, _tmpTglBG)
    }
    val _tmpJatuhTempoBG: String? = entity.jatuhTempoBG
    if (_tmpJatuhTempoBG == null) {
      statement.bindNull(28)
    } else {
      statement.bindText(28, _tmpJatuhTempoBG)
    }
    val _tmpBankBG: String? = entity.bankBG
    if (_tmpBankBG == null) {
      statement.bindNull(29)
    } else {
      statement.bindText(29, _tmpBankBG)
    }
    val _tmpUserId: String? = entity.userId
    if (_tmpUserId == null) {
      statement.bindNull(30)
    } else {
      statement.bindText(30, _tmpUserId)
    }
    // rowVersion is written exactly as the entity holds it. This statement does not increment it.
    statement.bindLong(31, entity.rowVersion)
    statement.bindLong(32, entity.isDeleted.toLong())
    statement.bindLong(33, entity.isSynced.toLong())
    val _tmpServerId: String? = entity.serverId
    if (_tmpServerId == null) {
      statement.bindNull(34)
    } else {
      statement.bindText(34, _tmpServerId)
    }
    val _tmpSyncError: String? = entity.syncError
    if (_tmpSyncError == null) {
      statement.bindNull(35)
    } else {
      statement.bindText(35, _tmpSyncError)
    }
    // This is the WHERE key. If no row has this id, the statement changes nothing and no row is
    // inserted.
    statement.bindText(36, entity.id)
  }
}
