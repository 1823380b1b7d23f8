// Stand-in for the Room/SQLite API, written for this project, backed by sqlite-jdbc.
package androidx.room

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import java.sql.Connection
import java.sql.PreparedStatement
import java.sql.ResultSet
import java.sql.Types

/** [SQLiteConnection] over one sqlite-jdbc connection, plus the helpers the DAO proxies use. */
internal class JdbcConnection(private val jdbc: Connection) : SQLiteConnection {

    override fun prepare(sql: String): SQLiteStatement = Statement(jdbc.prepareStatement(sql))

    fun execute(sql: String, args: List<Any?> = emptyList()) {
        jdbc.prepareStatement(sql).use { bindAll(it, args); it.execute() }
    }

    /** Runs [sql] once per entry of [rows], each entry being its bind values. */
    fun executeEach(sql: String, rows: List<List<Any?>>) {
        jdbc.prepareStatement(sql).use { ps -> rows.forEach { bindAll(ps, it); ps.execute() } }
    }

    fun <R> query(sql: String, args: List<Any?>, read: (ResultSet) -> R): R =
        jdbc.prepareStatement(sql).use { ps ->
            bindAll(ps, args)
            ps.executeQuery().use(read)
        }

    fun close() = jdbc.close()

    private fun bindAll(ps: PreparedStatement, args: List<Any?>) {
        // A type not listed below is bound as its toString() text, where Room rejects such a field
        // at build time unless a TypeConverter handles it.
        args.forEachIndexed { i, value ->
            when (value) {
                null -> ps.setNull(i + 1, Types.NULL)
                is String -> ps.setString(i + 1, value)
                is Int, is Long, is Short, is Byte -> ps.setLong(i + 1, (value as Number).toLong())
                is Double, is Float -> ps.setDouble(i + 1, (value as Number).toDouble())
                is Boolean -> ps.setLong(i + 1, if (value) 1 else 0)
                is ByteArray -> ps.setBytes(i + 1, value)
                else -> ps.setString(i + 1, value.toString())
            }
        }
    }

    /** Runs on the first [step]; a statement without result rows is run and yields no row. */
    private class Statement(private val ps: PreparedStatement) : SQLiteStatement {
        private var rows: ResultSet? = null
        private var executed = false

        override fun bindText(index: Int, value: String) = ps.setString(index, value)
        override fun bindLong(index: Int, value: Long) = ps.setLong(index, value)
        override fun bindDouble(index: Int, value: Double) = ps.setDouble(index, value)
        override fun bindNull(index: Int) = ps.setNull(index, Types.NULL)

        override fun step(): Boolean {
            if (!executed) {
                executed = true
                if (ps.execute()) rows = ps.resultSet
            }
            return rows?.next() ?: false
        }

        private fun row(): ResultSet = checkNotNull(rows) { "step() has not returned a row" }
        override fun getText(index: Int): String = row().getString(index + 1)
        override fun getLong(index: Int): Long = row().getLong(index + 1)
        override fun getDouble(index: Int): Double = row().getDouble(index + 1)
        override fun isNull(index: Int): Boolean = row().getObject(index + 1) == null
        override fun getColumnCount(): Int = ps.metaData.columnCount
        override fun getColumnName(index: Int): String = ps.metaData.getColumnName(index + 1)

        override fun reset() {
            rows?.close()
            rows = null
            executed = false
        }

        override fun close() {
            rows?.close()
            ps.close()
        }
    }
}
