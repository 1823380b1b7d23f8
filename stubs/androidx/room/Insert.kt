// Stand-in for the Room/SQLite API, written for this project, backed by sqlite-jdbc.
package androidx.room

/** Inserts the entity (or each of a list); [onConflict] is one of [OnConflictStrategy]. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Insert(val onConflict: Int = OnConflictStrategy.ABORT)
