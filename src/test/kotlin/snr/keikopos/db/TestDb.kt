package snr.keikopos.db

import androidx.room.Room
import androidx.room.util.performSuspending
import kotlin.reflect.KClass
import kotlin.reflect.full.primaryConstructor
import kotlinx.coroutines.runBlocking

/** Runs [block] on a fresh in-memory KeikoDatabase, closed afterwards. */
fun withDb(block: suspend (KeikoDatabase) -> Unit) {
    // Each call gets a new in-memory database, so tests share no rows.
    val db = Room.inMemoryDatabaseBuilder(KeikoDatabase::class.java).build()
    try {
        // runBlocking lets the suspending DAOs run inside a plain JUnit test.
        runBlocking { block(db) }
    } finally {
        // The database is closed even when an assertion fails.
        db.close()
    }
}

/**
 * Reads one row by id straight from the connection, into [type] by column name. Only for tables
 * whose DAO has no read method (ReturJualHead, ProductionOrder, ConnectedAccount).
 */
suspend fun <T : Any> readRow(db: KeikoDatabase, table: String, id: String, type: KClass<T>): T? =
    performSuspending(db, true, false) { conn ->
        conn.prepare("SELECT * FROM `$table` WHERE id = ?").use { st ->
            st.bindText(1, id)
            // No row with that id gives null.
            if (!st.step()) return@use null
            // Mapping column names to indexes lets constructor parameters match by name, whatever
            // the column order.
            val cols = (0 until st.getColumnCount()).associateBy { st.getColumnName(it) }
            val ctor = type.primaryConstructor!!
            // Each constructor parameter needs a column of the same name, or getValue throws.
            ctor.call(*ctor.parameters.map<_, Any?> { p ->
                val i = cols.getValue(p.name!!)
                // The classifier ignores nullability, so Int and Int? are read the same way.
                if (st.isNull(i)) null else when (p.type.classifier) {
                    String::class -> st.getText(i)
                    Double::class -> st.getDouble(i)
                    Long::class -> st.getLong(i)
                    // SQLite integers come back as Long and are narrowed for Int fields.
                    Int::class -> st.getLong(i).toInt()
                    else -> error("type ${p.type}")
                }
            }.toTypedArray())
        }
    }

/** Counts the rows of [table] straight from the connection. */
suspend fun countRows(db: KeikoDatabase, table: String): Long =
    performSuspending(db, true, false) { conn ->
        conn.prepare("SELECT COUNT(*) FROM `$table`").use { it.step(); it.getLong(0) }
    }
