// Stand-in for the Room/SQLite API, written for this project, backed by sqlite-jdbc.
package androidx.room

/** Entry point that opens a @Database class, e.g. `Room.databaseBuilder(KeikoDatabase::class.java, path).build()`. */
object Room {
    /** A database kept in the file at [name] (a path). */
    fun <T : RoomDatabase> databaseBuilder(klass: Class<T>, name: String): RoomDatabase.Builder<T> =
        RoomDatabase.Builder(klass, name)

    /** A database that lives in memory until closed. */
    fun <T : RoomDatabase> inMemoryDatabaseBuilder(klass: Class<T>): RoomDatabase.Builder<T> =
        RoomDatabase.Builder(klass, null)
}
