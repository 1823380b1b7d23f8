package snr.keikopos.db.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import snr.keikopos.db.entities.ReturJualHeadEntity

internal class ReturJualHeadInsertAdapter : EntityInsertAdapter<ReturJualHeadEntity>() {
  /**
   * Placeholders are positional: the column order here must match the bind indexes 1 to 24 below,
   * so adding or reordering a column means changing both together.
   */
  protected override fun createQuery(): String = "INSERT INTO `ReturJualHead` (`id`,`noTrx`,`tanggal`,`customer`,`namaCustomer`,`nominal`,`dpp`,`ppnRate`,`ppnAmount`,`totalBayar`,`tunai`,`nonTunai`,`bank`,`userId`,`rowVersion`,`isDeleted`,`isSynced`,`serverId`,`syncError`,`metodeBayar`,`noBG`,`tglBG`,`jatuhTempoBG`,`bankBG`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: ReturJualHeadEntity) {
    // id and noTrx are bound without a null check, so the entity must always carry non-null values
    // for them.
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.noTrx)
    val _tmpTanggal: String? = entity.tanggal
    // Each nullable field binds SQL NULL when absent, so an empty value stays distinct from a
    // blank string or zero.
    if (_tmpTanggal == null) {
      statement.bindNull(3)
    } else {
      statement.bindText(3, _tmpTanggal)
    }
    val _tmpCustomer: String? = entity.customer
    if (_tmpCustomer == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmpCustomer)
    }
    val _tmpNamaCustomer: String? = entity.namaCustomer
    if (_tmpNamaCustomer == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, _tmpNamaCustomer)
    }
    // Money and rate fields are bound as doubles; a null nominal is stored as NULL, not 0.0, so
    // SUMs over this column skip it.
    val _tmpNominal: Double? = entity.nominal
    if (_tmpNominal == null) {
      statement.bindNull(6)
    } else {
      statement.bindDouble(6, _tmpNominal)
    }
    val _tmpDpp: Double? = entity.dpp
    if (_tmpDpp == null) {
      statement.bindNull(7)
    } else {
      statement.bindDouble(7, _tmpDpp)
    }
    val _tmpPpnRate: Double? = entity.ppnRate
    if (_tmpPpnRate == null) {
      statement.bindNull(8)
    } else {
      statement.bindDouble(8, _tmpPpnRate)
    }
    val _tmpPpnAmount: Double? = entity.ppnAmount
    if (_tmpPpnAmount == null) {
      statement.bindNull(9)
    } else {
      statement.bindDouble(9, _tmpPpnAmount)
    }
    val _tmpTotalBayar: Double? = entity.totalBayar
    if (_tmpTotalBayar == null) {
      statement.bindNull(10)
    } else {
      statement.bindDouble(10, _tmpTotalBayar)
    }
    val _tmpTunai: Double? = entity.tunai
    if (_tmpTunai == null) {
      statement.bindNull(11)
    } else {
      statement.bindDouble(11, _tmpTunai)
    }
    val _tmpNonTunai: Double? = entity.nonTunai
    if (_tmpNonTunai == null) {
      statement.bindNull(12)
    } else {
      statement.bindDouble(12, _tmpNonTunai)
    }
    val _tmpBank: String? = entity.bank
    if (_tmpBank == null) {
      statement.bindNull(13)
    } else {
      statement.bindText(13, _tmpBank)
    }
    val _tmpUserId: String? = entity.userId
    if (_tmpUserId == null) {
      statement.bindNull(14)
    } else {
      statement.bindText(14, _tmpUserId)
    }
    // rowVersion is always bound, so every insert must supply a version for later change tracking.
    statement.bindLong(15, entity.rowVersion)
    // Booleans are stored as 0 or 1 integers, which is what queries testing isDeleted = 0 or
    // isSynced = 0 rely on.
    statement.bindLong(16, entity.isDeleted.toLong())
    statement.bindLong(17, entity.isSynced.toLong())
    val _tmpServerId: String? = entity.serverId
    if (_tmpServerId == null) {
      statement.bindNull(18)
    } else {
      statement.bindText(18, _tmpServerId)
    }
    val _tmpSyncError: String? = entity.syncError
    if (_tmpSyncError == null) {
      statement.bindNull(19)
    } else {
      statement.bindText(19, _tmpSyncError)
    }
    val _tmpMetodeBayar: String? = entity.metodeBayar
    if (_tmpMetodeBayar == null) {
      statement.bindNull(20)
    } else {
      statement.bindText(20, _tmpMetodeBayar)
    }
    val _tmpNoBG: String? = entity.noBG
    if (_tmpNoBG == null) {
      statement.bindNull(21)
    } else {
      statement.bindText(21, _tmpNoBG)
    }
    val _tmpTglBG: String? = entity.tglBG
    if (_tmpTglBG == null) {
      statement.bindNull(22)
    } else {
      statement.bindText(22, _tmpTglBG)
    }
    val _tmpJatuhTempoBG: String? = entity.jatuhTempoBG
    if (_tmpJatuhTempoBG == null) {
      statement.bindNull(23)
    } else {
      statement.bindText(23, _tmpJatuhTempoBG)
    }
    val _tmpBankBG: String? = entity.bankBG
    if (_tmpBankBG == null) {
      statement.bindNull(24)
    } else {
      statement.bindText(24, _tmpBankBG)
    }
  }
}
