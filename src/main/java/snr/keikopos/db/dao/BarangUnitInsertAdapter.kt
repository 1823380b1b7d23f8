package snr.keikopos.db.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import snr.keikopos.db.entities.BarangUnitEntity

/**
 * Binds a BarangUnitEntity to a positional INSERT. The column list and the bind indexes must stay
 * in the same order, 1 to 18.
 */
internal class BarangUnitInsertAdapter : EntityInsertAdapter<BarangUnitEntity>() {
    protected override fun createQuery(): String =
        "INSERT INTO `BarangUnit` (`id`,`kodeBarang`,`barcode`,`nama`,`stok`,`hpp`,`harga`,`lokasi`,`status`,`rekananWip`,`kodeProduksi`,`created`,`modified`,`rowVersion`,`isDeleted`,`isSynced`,`serverId`,`syncError`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: BarangUnitEntity) {
        // id and kodeBarang are bound as non-null text, so these columns get a value on every
        // insert.
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.kodeBarang)
        // Nullable fields are copied to a local first, so the null check and the bind read the
        // same value.
        val _tmpBarcode: String? = entity.barcode
        if (_tmpBarcode == null) {
            statement.bindNull(3)
        } else {
            statement.bindText(3, _tmpBarcode)
        }
        val _tmpNama: String? = entity.nama
        if (_tmpNama == null) {
            statement.bindNull(4)
        } else {
            statement.bindText(4, _tmpNama)
        }
        // stok and hpp are non-null doubles and are bound directly. harga is nullable and gets a
        // null branch.
        statement.bindDouble(5, entity.stok)
        statement.bindDouble(6, entity.hpp)
        val _tmpHarga: Double? = entity.harga
        if (_tmpHarga == null) {
            statement.bindNull(7)
        } else {
            statement.bindDouble(7, _tmpHarga)
        }
        val _tmpLokasi: String? = entity.lokasi
        if (_tmpLokasi == null) {
            statement.bindNull(8)
        } else {
            statement.bindText(8, _tmpLokasi)
        }
        // status is non-null text, unlike lokasi and the other optional columns.
        statement.bindText(9, entity.status)
        val _tmpRekananWip: String? = entity.rekananWip
        if (_tmpRekananWip == null) {
            statement.bindNull(10)
        } else {
            statement.bindText(10, _tmpRekananWip)
        }
        val _tmpKodeProduksi: String? = entity.kodeProduksi
        if (_tmpKodeProduksi == null) {
            statement.bindNull(11)
        } else {
            statement.bindText(11, _tmpKodeProduksi)
        }
        val _tmpCreated: String? = entity.created
        if (_tmpCreated == null) {
            statement.bindNull(12)
        } else {
            statement.bindText(12, _tmpCreated)
        }
        val _tmpModified: String? = entity.modified
        if (_tmpModified == null) {
            statement.bindNull(13)
        } else {
            statement.bindText(13, _tmpModified)
        }
        // rowVersion is always bound from the entity, so the caller must set it. Binding it here
        // never increments it.
        statement.bindLong(14, entity.rowVersion)
        // The sync flags are converted with toLong and stored as INTEGER.
        statement.bindLong(15, entity.isDeleted.toLong())
        statement.bindLong(16, entity.isSynced.toLong())
        // serverId and syncError are bound as NULL when absent. This clears any earlier value only
        // on upsert or update, not on a plain insert.
        val _tmpServerId: String? = entity.serverId
        if (_tmpServerId == null) {
            statement.bindNull(17)
        } else {
            statement.bindText(17, _tmpServerId)
        }
        val _tmpSyncError: String? = entity.syncError
        if (_tmpSyncError == null) {
            statement.bindNull(18)
        } else {
            statement.bindText(18, _tmpSyncError)
        }
    }
}
