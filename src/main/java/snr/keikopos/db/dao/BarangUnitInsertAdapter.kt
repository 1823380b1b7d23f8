/*
 * Maps a BarangUnitEntity onto a plain INSERT into BarangUnit through Room's EntityInsertAdapter.
 * createQuery gives the SQL with one placeholder per column, and bind fills those placeholders
 * from the entity's fields in the same order. Nullable fields get an explicit SQL NULL, and flag
 * fields are stored as integers.
 */
package snr.keikopos.db.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import snr.keikopos.db.entities.BarangUnitEntity

internal class BarangUnitInsertAdapter : EntityInsertAdapter<BarangUnitEntity>() {
    /**
     * The 18 placeholders follow the column list exactly, so each index used in bind must match a
     * column's position here.
     */
    protected override fun createQuery(): String =
        "INSERT INTO `BarangUnit` (`id`,`kodeBarang`,`barcode`,`nama`,`stok`,`hpp`,`harga`,`lokasi`,`status`,`rekananWip`,`kodeProduksi`,`created`,`modified`,`rowVersion`,`isDeleted`,`isSynced`,`serverId`,`syncError`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    /**
     * SQLite placeholders are 1-based. Each nullable field is checked first because bindText and
     * bindDouble take non-null values, so a null goes through bindNull.
     */
    protected override fun bind(statement: SQLiteStatement, entity: BarangUnitEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.kodeBarang)
        if (entity.barcode == null) {
            statement.bindNull(3)
        } else {
            statement.bindText(3, entity.barcode)
        }
        if (entity.nama == null) {
            statement.bindNull(4)
        } else {
            statement.bindText(4, entity.nama)
        }
        // stok and hpp are non-null doubles and are bound directly, while harga below may be null.
        statement.bindDouble(5, entity.stok)
        statement.bindDouble(6, entity.hpp)
        if (entity.harga == null) {
            statement.bindNull(7)
        } else {
            statement.bindDouble(7, entity.harga)
        }
        if (entity.lokasi == null) {
            statement.bindNull(8)
        } else {
            statement.bindText(8, entity.lokasi)
        }
        // status is non-null text and is always bound.
        statement.bindText(9, entity.status)
        if (entity.rekananWip == null) {
            statement.bindNull(10)
        } else {
            statement.bindText(10, entity.rekananWip)
        }
        if (entity.kodeProduksi == null) {
            statement.bindNull(11)
        } else {
            statement.bindText(11, entity.kodeProduksi)
        }
        if (entity.created == null) {
            statement.bindNull(12)
        } else {
            statement.bindText(12, entity.created)
        }
        if (entity.modified == null) {
            statement.bindNull(13)
        } else {
            statement.bindText(13, entity.modified)
        }
        // rowVersion is bound as it is and is the value that getMaxRowVersion and selectAfter in
        // the DAOs read.
        statement.bindLong(14, entity.rowVersion)
        // isDeleted and isSynced go to INTEGER columns through toLong, which is how the DAO
        // queries can compare them with 0.
        statement.bindLong(15, entity.isDeleted.toLong())
        statement.bindLong(16, entity.isSynced.toLong())
        // serverId stays NULL until the sync step writes the server's id.
        if (entity.serverId == null) {
            statement.bindNull(17)
        } else {
            statement.bindText(17, entity.serverId)
        }
        if (entity.syncError == null) {
            statement.bindNull(18)
        } else {
            statement.bindText(18, entity.syncError)
        }
    }
}
