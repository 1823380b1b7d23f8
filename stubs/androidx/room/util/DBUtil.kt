// Stand-in for the Room/SQLite API, written for this project, backed by sqlite-jdbc.
package androidx.room.util

import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteConnection

/**
 * Runs [block] with the database's connection, in a transaction if [inTransaction].
 * Unless [isReadOnly], the database's Flows query again afterwards.
 */
suspend fun <R> performSuspending(
    db: RoomDatabase,
    isReadOnly: Boolean,
    inTransaction: Boolean,
    block: (SQLiteConnection) -> R,
): R = db.useConnection(!isReadOnly, inTransaction, block)
