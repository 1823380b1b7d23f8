/*
 * Maps a BarangUnitEntity onto an UPDATE of every BarangUnit column, matched by id, through Room's
 * EntityDeleteOrUpdateAdapter. The SET list and its binding match the insert adapter's column
 * order position for position. One more placeholder, for the WHERE clause, is filled from the same
 * id, so a call rewrites the whole row in place. If no row has that id, the statement changes
 * nothing.
 */
package snr.keikopos.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import snr.keikopos.db.entities.BarangUnitEntity

internal class BarangUnitUpdateAdapter : EntityDeleteOrUpdateAdapter<BarangUnitEntity>() {
    /**
     * There are 19 placeholders: 18 for SET in the insert adapter's order, then the id for WHERE.
     */
    protected override fun createQuery(): String =
        "UPDATE `BarangUnit` SET `id` = ?,`kodeBarang` = ?,`barcode` = ?,`nama` = ?,`stok` = ?,`hpp` = ?,`harga` = ?,`lokasi` = ?,`status` = ?,`rekananWip` = ?,`kodeProduksi` = ?,`created` = ?,`modified` = ?,`rowVersion` = ?,`isDeleted` = ?,`isSynced` = ?,`serverId` = ?,`syncError` = ? WHERE `id` = ?"

    /**
     * Indexes 1 to 18 are bound exactly as in BarangUnitInsertAdapter, so a column added to one
     * adapter must be added at the same position in the other.
     */
    protected override fun bind(statement: SQLiteStatement, entity: BarangUnitEntity) {
        // id is also set to itself; the WHERE clause uses the same value, so the key never
        // changes.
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
        // rowVersion, isDeleted and isSynced are written as supplied, so this update replaces them
        // too.
        statement.bindLong(14, entity.rowVersion)
        statement.bindLong(15, entity.isDeleted.toLong())
        statement.bindLong(16, entity.isSynced.toLong())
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
        // The extra 19th parameter selects the row. It binds the same entity.id, so an update
        // cannot move a row to another id.
        statement.bindText(19, entity.id)
    }
}
