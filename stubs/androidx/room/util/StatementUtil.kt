// Stand-in for the Room/SQLite API, written for this project, backed by sqlite-jdbc.
package androidx.room.util

import androidx.sqlite.SQLiteStatement

/** Index (from 0) of the result column [name], ignoring case; throws when there is none. */
fun getColumnIndexOrThrow(stmt: SQLiteStatement, name: String): Int {
    val names = (0 until stmt.getColumnCount()).map { stmt.getColumnName(it) }
    val index = names.indexOfFirst { it.equals(name, ignoreCase = true) }
    require(index >= 0) { "column '$name' does not exist. Available columns: $names" }
    return index
}
