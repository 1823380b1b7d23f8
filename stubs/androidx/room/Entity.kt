// Stand-in for the Room/SQLite API, written for this project, backed by sqlite-jdbc.
package androidx.room

/** A data class stored as a table; the columns are its primary constructor's parameters. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Entity(val tableName: String = "", val indices: Array<Index> = [])
