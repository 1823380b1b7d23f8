// Stand-in for the Room/SQLite API, written for this project, backed by sqlite-jdbc.
package androidx.room

/** Marks an interface whose abstract methods the database implements at run time. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Dao
