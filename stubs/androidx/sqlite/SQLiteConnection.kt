// Stand-in for the Room/SQLite API, written for this project, backed by sqlite-jdbc.
package androidx.sqlite

/** The database connection handed to generated-style DAO code (see performSuspending). */
interface SQLiteConnection {
    /**
     * Unlike androidx.sqlite's SQLiteConnection, there is no close() here.
     */
    fun prepare(sql: String): SQLiteStatement
}
