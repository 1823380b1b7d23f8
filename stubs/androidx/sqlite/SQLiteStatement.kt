// Stand-in for the Room/SQLite API, written for this project, backed by sqlite-jdbc.
package androidx.sqlite

/**
 * A prepared statement. Bind indexes start at 1, column indexes at 0 (as in Room).
 * [step] runs the statement and moves to the next row; it returns false when there is none.
 */
interface SQLiteStatement : AutoCloseable {
    /**
     * Unlike androidx.sqlite, there is no blob binding or reading and no clearBindings.
     */
    fun bindText(index: Int, value: String)
    fun bindLong(index: Int, value: Long)
    fun bindDouble(index: Int, value: Double)
    fun bindNull(index: Int)
    fun step(): Boolean
    fun getText(index: Int): String
    fun getLong(index: Int): Long
    fun getDouble(index: Int): Double
    fun isNull(index: Int): Boolean
    fun getColumnCount(): Int
    fun getColumnName(index: Int): String
    /** Makes the statement ready to run again; bindings stay until bound anew. */
    fun reset()
    override fun close()
}
