package snr.keikopos.db.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import snr.keikopos.db.entities.JualHeadEntity

/**
 * Insert adapter for JualHeadEntity. Each column in the column list has one placeholder, and bind
 * fills them in the same order.
 */
@Suppress("CAST_NEVER_SUCCEEDS")
public class JualHeadInsertAdapter : EntityInsertAdapter<JualHeadEntity>() {
  /**
   * There are 35 columns and 35 placeholders. Adding, removing or reordering a column here means
   * renumbering every bind index below, or values land in the wrong columns.
   */
  protected override fun createQuery(): String =
      "INSERT INTO `JualHead` (`id`,`noTrx`,`tanggal`,`jTempo`,`customer`,`namaCustomer`,`total`,`discount`,`discAkhir`,`charge`,`bayar`,`sisa`,`sisaFaktur`,`lunas`,`tunai`,`nonTunai`,`bank`,`pointPay`,`pointGet`,`change`,`dpp`,`ppnRate`,`ppnAmount`,`totalBayar`,`metodeBayar`,`noBG`,`tglBG`,`jatuhTempoBG`,`bankBG`,`userId`,`rowVersion`,`isDeleted`,`isSynced`,`serverId`,`syncError`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  /**
   * Bind indices are 1-based and follow the column order in createQuery. Index 1 is id and index
   * 35 is syncError.
   */
  protected override fun bind(statement: SQLiteStatement, entity: JualHeadEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.noTrx)
    // Each nullable property is read into a local once, so the null check and the bind see the
    // same value. A null value is stored as SQL NULL rather than as an empty string or zero.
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
    // total is non-null and is bound directly. Unlike the other amount fields, it never becomes
    // NULL.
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
    // lunas is an Int widened to Long because SQLite integers are bound as 64-bit values. A null
    // lunas stays NULL and is not stored as 0.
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
    // rowVersion and the two flags below are always bound. These columns are never NULL after an
    // insert.
    statement.bindLong(31, entity.rowVersion)
    // The flag is converted to a Long so it is stored as an integer column value.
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
  }
}
