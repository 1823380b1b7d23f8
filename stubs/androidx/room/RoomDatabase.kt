// Stand-in for the Room/SQLite API, written for this project, backed by sqlite-jdbc.
package androidx.room

import java.io.File
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import java.sql.DriverManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import net.bytebuddy.ByteBuddy
import net.bytebuddy.dynamic.loading.ClassLoadingStrategy
import net.bytebuddy.implementation.InvocationHandlerAdapter
import net.bytebuddy.matcher.ElementMatchers

/**
 * Base class of a @Database. [Builder.build] makes the abstract subclass concrete: each abstract
 * getter returns its @Dao, the `<Dao>_Impl` class where one exists, else a [DaoHandler] proxy.
 * Everything runs on one sqlite-jdbc connection, one caller at a time.
 */
abstract class RoomDatabase {
    private lateinit var connection: JdbcConnection
    private val lock = ReentrantLock()
    private var depth = 0
    private var changed = false
    private val daos = ConcurrentHashMap<Class<*>, Any>()
    private val handler = DaoHandler(this)

    /** Moves after each write (once the outermost transaction ends); DAO Flows query again then. */
    internal val invalidations = MutableStateFlow(0L)

    /**
     * Runs [block] holding the connection, in a transaction (a SAVEPOINT, so they nest) if
     * [inTransaction]; a [write] makes the Flows query again afterwards.
     */
    internal fun <R> useConnection(write: Boolean, inTransaction: Boolean, block: (JdbcConnection) -> R): R {
        lock.lock()
        try {
            if (write) changed = true
            if (!inTransaction) return block(connection)
            val savepoint = "sp" + depth++
            connection.execute("SAVEPOINT $savepoint")
            try {
                return block(connection).also { connection.execute("RELEASE $savepoint") }
            } catch (e: Throwable) {
                runCatching {
                    connection.execute("ROLLBACK TO $savepoint")
                    connection.execute("RELEASE $savepoint")
                }.exceptionOrNull()?.let(e::addSuppressed)
                throw e
            } finally {
                depth--
            }
        } finally {
            val notify = lock.holdCount == 1 && changed
            if (notify) changed = false
            lock.unlock()
            // Any write makes every Flow query again, whatever table it touched; Room's
            // invalidation tracker wakes only the Flows reading changed tables.
            if (notify) invalidations.update { it + 1 }
        }
    }

    internal fun dao(type: Class<*>): Any = daos.computeIfAbsent(type) {
        require(type.isAnnotationPresent(Dao::class.java)) { "$type is not a @Dao" }
        val impl = try {
            Class.forName(type.name + "_Impl", true, type.classLoader)
        } catch (e: ClassNotFoundException) {
            null
        }
        impl?.getConstructor(RoomDatabase::class.java)?.newInstance(this)
            ?: Proxy.newProxyInstance(type.classLoader, arrayOf(type), handler)
    }

    private fun open(url: String, entities: List<Class<*>>) {
        connection = JdbcConnection(DriverManager.getConnection(url))
        useConnection(false, true) { c -> entities.flatMap { EntityTable.of(it).createSql() }.forEach { c.execute(it) } }
    }

    fun close() = lock.withLock { connection.close() }

    /** Opens a database: the file [name] (created with its tables when missing), or in memory when null. */
    class Builder<T : RoomDatabase> internal constructor(private val type: Class<T>, private val name: String?) {
        fun build(): T {
            val database = requireNotNull(type.getAnnotation(Database::class.java)) { "$type has no @Database" }
            val concrete = concreteClasses.computeIfAbsent(type) {
                val daoGetter = InvocationHandler { self, method, _ -> (self as RoomDatabase).dao(method.returnType) }
                ByteBuddy().subclass(type).name(type.name + "_Impl")
                    .method(ElementMatchers.isAbstract()).intercept(InvocationHandlerAdapter.of(daoGetter))
                    .make().load(type.classLoader, ClassLoadingStrategy.Default.WRAPPER).loaded
            }
            val db = type.cast(concrete.getConstructor().newInstance())
            val url = if (name == null) "jdbc:sqlite::memory:" else {
                val file = File(name).absoluteFile
                file.parentFile?.mkdirs()
                "jdbc:sqlite:" + file.path
            }
            // Only the entities are read from @Database: its version is ignored, so no migration
            // or version check runs, unlike Room.
            db.open(url, database.entities.map { it.java })
            return db
        }

        private companion object {
            /** The generated subclass of each @Database class, made once. */
            val concreteClasses = ConcurrentHashMap<Class<*>, Class<*>>()
        }
    }
}
