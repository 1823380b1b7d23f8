/*
 * Implements OrderItemNoteDao against the OrderItemNote table through Room's SQLiteStatement API.
 * Writes go through two adapters built once in init: an INSERT OR REPLACE adapter behind upsert
 * and upsertAll, and an UPDATE keyed on id behind update, each binding the entity's eleven fields
 * in the same column order. Reads prepare a statement per call, bind the argument, resolve column
 * indexes by name, step through rows to rebuild entities and close the statement in finally. Every
 * operation runs inside performSuspending on the one RoomDatabase held in __db, with writes in a
 * transaction and reads marked read-only.
 */
package snr.keikopos.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import snr.keikopos.db.entities.OrderItemNoteEntity

@Suppress("UNCHECKED_CAST", "ConvertToStringTemplate", "RemoveRedundantQualifierName",
    "UNUSED_VARIABLE", "UnusedCollectionModification")
/**
 * Holds no mutable state after construction; every field is assigned once in init from the
 * database passed in.
 */
public class OrderItemNoteDao_Impl(
    __db: RoomDatabase,
) : OrderItemNoteDao {
    private val __db: RoomDatabase

    /**
     * Shared by upsert and upsertAll; with REPLACE, a row that conflicts on a primary or unique
     * key is deleted before the new row is inserted, so the stored row carries only the new
     * values.
     */
    private val __insertAdapterOfOrderItemNoteEntity: EntityInsertAdapter<OrderItemNoteEntity>

    /**
     * Used only by update; its statement has twelve placeholders, the eleven SET values plus the
     * id in WHERE.
     */
    private val __updateAdapterOfOrderItemNoteEntity: EntityDeleteOrUpdateAdapter<OrderItemNoteEntity>
    init {
        this.__db = __db
        this.__insertAdapterOfOrderItemNoteEntity = object :
            EntityInsertAdapter<OrderItemNoteEntity>() {
            // The column list and placeholder order must match the bind indexes below, running
            // from id at index 1 to syncError at index 11.
            protected override fun createQuery(): String =
                "INSERT OR REPLACE INTO `OrderItemNote` (`id`,`noTrx`,`urutItem`,`catatan`,`qty`,`tambahanHarga`,`rowVersion`,`isDeleted`,`isSynced`,`serverId`,`syncError`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

            protected override fun bind(statement: SQLiteStatement, entity: OrderItemNoteEntity) {
                statement.bindText(1, entity.id)
                statement.bindText(2, entity.noTrx)
                // urutItem is an Int widened to Long because SQLite integers bind as Long; reads
                // narrow it back with toInt.
                statement.bindLong(3, entity.urutItem.toLong())
                statement.bindText(4, entity.catatan)
                // qty and tambahanHarga are Doubles bound as REAL values.
                statement.bindDouble(5, entity.qty)
                statement.bindDouble(6, entity.tambahanHarga)
                statement.bindLong(7, entity.rowVersion)
                // isDeleted and isSynced are Int fields stored as INTEGER, so they are widened the
                // same way as urutItem.
                statement.bindLong(8, entity.isDeleted.toLong())
                statement.bindLong(9, entity.isSynced.toLong())
                // serverId and syncError are the only nullable fields; bindText takes a non-null
                // String, so a null value is bound with bindNull instead.
                if (entity.serverId == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindText(10, entity.serverId)
                }
                if (entity.syncError == null) {
                    statement.bindNull(11)
                } else {
                    statement.bindText(11, entity.syncError)
                }
            }
        }
        this.__updateAdapterOfOrderItemNoteEntity = object :
            EntityDeleteOrUpdateAdapter<OrderItemNoteEntity>() {
            // id also appears in SET, but index 1 and the WHERE key at index 12 both come from
            // entity.id, so the key of the matched row keeps its value.
            protected override fun createQuery(): String =
                "UPDATE `OrderItemNote` SET `id` = ?,`noTrx` = ?,`urutItem` = ?,`catatan` = ?,`qty` = ?,`tambahanHarga` = ?,`rowVersion` = ?,`isDeleted` = ?,`isSynced` = ?,`serverId` = ?,`syncError` = ? WHERE `id` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: OrderItemNoteEntity) {
                statement.bindText(1, entity.id)
                statement.bindText(2, entity.noTrx)
                statement.bindLong(3, entity.urutItem.toLong())
                statement.bindText(4, entity.catatan)
                statement.bindDouble(5, entity.qty)
                statement.bindDouble(6, entity.tambahanHarga)
                statement.bindLong(7, entity.rowVersion)
                statement.bindLong(8, entity.isDeleted.toLong())
                statement.bindLong(9, entity.isSynced.toLong())
                if (entity.serverId == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindText(10, entity.serverId)
                }
                if (entity.syncError == null) {
                    statement.bindNull(11)
                } else {
                    statement.bindText(11, entity.syncError)
                }
                // Index 12 fills WHERE id = ?; an id that matches no row updates nothing and
                // raises no error.
                statement.bindText(12, entity.id)
            }
        }
    }

    /**
     * The false argument marks a write and the true argument wraps the insert in a transaction.
     */
    public override suspend fun upsert(entity: OrderItemNoteEntity): Unit = performSuspending(__db,
            false, true) { _connection ->
        __insertAdapterOfOrderItemNoteEntity.insert(_connection, entity)
    }

    /**
     * All entities are inserted inside the single transaction opened here, so an exception partway
     * rolls back the rows already inserted from the list; an empty list inserts nothing.
     */
    public override suspend fun upsertAll(entities: List<OrderItemNoteEntity>): Unit =
            performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfOrderItemNoteEntity.insert(_connection, entities)
    }

    /**
     * handle returns the number of rows changed, which this method discards.
     */
    public override suspend fun update(entity: OrderItemNoteEntity): Unit = performSuspending(__db,
            false, true) { _connection ->
        __updateAdapterOfOrderItemNoteEntity.handle(_connection, entity)
    }

    /**
     * Returns every note of one transaction, including rows whose isDeleted is set, sorted by
     * urutItem; notes stored with urutItem 3, 1, 2 come back as 1, 2, 3, and no match yields an
     * empty list.
     */
    public override suspend fun selectByNoTrx(noTrx: String): List<OrderItemNoteEntity> {
        val _sql: String = "SELECT * FROM OrderItemNote WHERE noTrx = ? ORDER BY urutItem ASC"
        // true marks the read as read-only and false runs it without an explicit transaction.
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, noTrx)
                // Indexes are resolved once per query from the result columns; a missing column
                // throws before any row is read.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfNoTrx: Int = getColumnIndexOrThrow(_stmt, "noTrx")
                val _columnIndexOfUrutItem: Int = getColumnIndexOrThrow(_stmt, "urutItem")
                val _columnIndexOfCatatan: Int = getColumnIndexOrThrow(_stmt, "catatan")
                val _columnIndexOfQty: Int = getColumnIndexOrThrow(_stmt, "qty")
                val _columnIndexOfTambahanHarga: Int = getColumnIndexOrThrow(_stmt, "tambahanHarga")
                val _columnIndexOfRowVersion: Int = getColumnIndexOrThrow(_stmt, "rowVersion")
                val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
                val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "isSynced")
                val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
                val _columnIndexOfSyncError: Int = getColumnIndexOrThrow(_stmt, "syncError")
                val _result: MutableList<OrderItemNoteEntity> = mutableListOf()
                // Each step advances one row and returns false after the last one, which ends the
                // loop.
                while (_stmt.step()) {
                    val _item: OrderItemNoteEntity
                    val _tmpId: String
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpNoTrx: String
                    _tmpNoTrx = _stmt.getText(_columnIndexOfNoTrx)
                    val _tmpUrutItem: Int
                    _tmpUrutItem = _stmt.getLong(_columnIndexOfUrutItem).toInt()
                    val _tmpCatatan: String
                    _tmpCatatan = _stmt.getText(_columnIndexOfCatatan)
                    val _tmpQty: Double
                    _tmpQty = _stmt.getDouble(_columnIndexOfQty)
                    val _tmpTambahanHarga: Double
                    _tmpTambahanHarga = _stmt.getDouble(_columnIndexOfTambahanHarga)
                    val _tmpRowVersion: Long
                    _tmpRowVersion = _stmt.getLong(_columnIndexOfRowVersion)
                    val _tmpIsDeleted: Int
                    _tmpIsDeleted = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
                    val _tmpIsSynced: Int
                    _tmpIsSynced = _stmt.getLong(_columnIndexOfIsSynced).toInt()
                    val _tmpServerId: String?
                    if (_stmt.isNull(_columnIndexOfServerId)) {
                        _tmpServerId = null
                    } else {
                        _tmpServerId = _stmt.getText(_columnIndexOfServerId)
                    }
                    val _tmpSyncError: String?
                    if (_stmt.isNull(_columnIndexOfSyncError)) {
                        _tmpSyncError = null
                    } else {
                        _tmpSyncError = _stmt.getText(_columnIndexOfSyncError)
                    }
                    // Arguments must follow the entity constructor's parameter order, which
                    // matches the table's column order.
                    _item = OrderItemNoteEntity(_tmpId,_tmpNoTrx,_tmpUrutItem,_tmpCatatan,_tmpQty,
                        _tmpTambahanHarga,_tmpRowVersion,_tmpIsDeleted,_tmpIsSynced,_tmpServerId,
                        _tmpSyncError)
                    _result.add(_item)
                }
                _result
            } finally {
                // Closing in finally releases the statement even when binding, a missing column or
                // row reading throws.
                _stmt.close()
            }
        }
    }

    /**
     * Only the first row is read; when no row has the id, step returns false and the result is
     * null.
     */
    public override suspend fun selectById(id: String): OrderItemNoteEntity? {
        val _sql: String = "SELECT * FROM OrderItemNote WHERE id = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, id)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfNoTrx: Int = getColumnIndexOrThrow(_stmt, "noTrx")
                val _columnIndexOfUrutItem: Int = getColumnIndexOrThrow(_stmt, "urutItem")
                val _columnIndexOfCatatan: Int = getColumnIndexOrThrow(_stmt, "catatan")
                val _columnIndexOfQty: Int = getColumnIndexOrThrow(_stmt, "qty")
                val _columnIndexOfTambahanHarga: Int = getColumnIndexOrThrow(_stmt, "tambahanHarga")
                val _columnIndexOfRowVersion: Int = getColumnIndexOrThrow(_stmt, "rowVersion")
                val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
                val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "isSynced")
                val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
                val _columnIndexOfSyncError: Int = getColumnIndexOrThrow(_stmt, "syncError")
                val _result: OrderItemNoteEntity?
                if (_stmt.step()) {
                    val _tmpId: String
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpNoTrx: String
                    _tmpNoTrx = _stmt.getText(_columnIndexOfNoTrx)
                    val _tmpUrutItem: Int
                    _tmpUrutItem = _stmt.getLong(_columnIndexOfUrutItem).toInt()
                    val _tmpCatatan: String
                    _tmpCatatan = _stmt.getText(_columnIndexOfCatatan)
                    val _tmpQty: Double
                    _tmpQty = _stmt.getDouble(_columnIndexOfQty)
                    val _tmpTambahanHarga: Double
                    _tmpTambahanHarga = _stmt.getDouble(_columnIndexOfTambahanHarga)
                    val _tmpRowVersion: Long
                    _tmpRowVersion = _stmt.getLong(_columnIndexOfRowVersion)
                    val _tmpIsDeleted: Int
                    _tmpIsDeleted = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
                    val _tmpIsSynced: Int
                    _tmpIsSynced = _stmt.getLong(_columnIndexOfIsSynced).toInt()
                    val _tmpServerId: String?
                    if (_stmt.isNull(_columnIndexOfServerId)) {
                        _tmpServerId = null
                    } else {
                        _tmpServerId = _stmt.getText(_columnIndexOfServerId)
                    }
                    val _tmpSyncError: String?
                    if (_stmt.isNull(_columnIndexOfSyncError)) {
                        _tmpSyncError = null
                    } else {
                        _tmpSyncError = _stmt.getText(_columnIndexOfSyncError)
                    }
                    _result = OrderItemNoteEntity(_tmpId,_tmpNoTrx,_tmpUrutItem,_tmpCatatan,_tmpQty,
                        _tmpTambahanHarga,_tmpRowVersion,_tmpIsDeleted,_tmpIsSynced,_tmpServerId,
                        _tmpSyncError)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * COUNT(*) always yields exactly one row, so the 0 branch is only a fallback; three notes on a
     * transaction return 3 and none return 0.
     */
    public override suspend fun countByNoTrx(noTrx: String): Int {
        val _sql: String = "SELECT COUNT(*) FROM OrderItemNote WHERE noTrx = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, noTrx)
                val _result: Int
                if (_stmt.step()) {
                    // Column 0 is the sole COUNT column, and its Long value is narrowed to Int.
                    _result = _stmt.getLong(0).toInt()
                } else {
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Hard-deletes every note of the transaction, soft-deleted or not; when no row matches, the
     * table is left unchanged.
     */
    public override suspend fun deleteByNoTrx(noTrx: String) {
        val _sql: String = "DELETE FROM OrderItemNote WHERE noTrx = ?"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, noTrx)
                // A single step runs the DELETE, and its Boolean result is ignored.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Both conditions must hold, so the arguments (T1, 2) remove only item 2's notes of T1 and
     * leave item 2 of other transactions.
     */
    public override suspend fun deleteByNoTrxAndUrut(noTrx: String, urutItem: Int) {
        val _sql: String = "DELETE FROM OrderItemNote WHERE noTrx = ? AND urutItem = ?"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, noTrx)
                _argIndex = 2
                // urutItem is bound as a Long at the second placeholder to match the INTEGER
                // column.
                _stmt.bindLong(_argIndex, urutItem.toLong())
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * Empty because every column maps directly to String, Int, Long or Double, so no type
         * converter is needed.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
