// Stand-in for the Room/SQLite API, written for this project, backed by sqlite-jdbc.
package androidx.room

/** What an [Insert] does when a row breaks a primary key or unique index (Room's values). */
object OnConflictStrategy {
    /**
     * Room's deprecated ROLLBACK (2) and FAIL (4) have no constant here.
     */
    const val NONE = 0
    const val REPLACE = 1
    const val ABORT = 3
    const val IGNORE = 5
}
