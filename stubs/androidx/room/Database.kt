// Stand-in for the Room/SQLite API, written for this project, backed by sqlite-jdbc.
package androidx.room

import kotlin.reflect.KClass

/** Lists the entities (tables) of a [RoomDatabase] subclass. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Database(
    val entities: Array<KClass<*>>,
    val version: Int,
    val exportSchema: Boolean = true,
)
