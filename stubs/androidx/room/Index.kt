// Stand-in for the Room/SQLite API, written for this project, backed by sqlite-jdbc.
package androidx.room

/** An index on the given columns of an [Entity]. */
@Target()
@Retention(AnnotationRetention.RUNTIME)
annotation class Index(vararg val value: String, val unique: Boolean = false)
