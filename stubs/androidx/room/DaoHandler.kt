// Stand-in for the Room/SQLite API, written for this project, backed by sqlite-jdbc.
package androidx.room

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.Continuation
import kotlin.reflect.KClass
import kotlin.reflect.jvm.kotlinFunction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Implements @Dao interfaces of [db] (java.lang.reflect.Proxy). Each abstract method becomes an
 * action, built once from its annotation; the interface's own default bodies run as written.
 * Suspend functions run at once and return their result directly.
 */
internal class DaoHandler(private val db: RoomDatabase) : InvocationHandler {

    private val actions = ConcurrentHashMap<Method, (List<Any?>) -> Any?>()

    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        val argv = args ?: emptyArray()
        if (method.declaringClass == Any::class.java) return when (method.name) {
            "equals" -> proxy === argv[0]
            "hashCode" -> System.identityHashCode(proxy)
            else -> proxy.javaClass.interfaces[0].name + "@" + Integer.toHexString(System.identityHashCode(proxy))
        }
        val call: () -> Any? = if (method.isDefault) {
            { InvocationHandler.invokeDefault(proxy, method, *argv) }
        } else {
            val action = actions.computeIfAbsent(method, ::actionFor)
            val params = if (isSuspend(method)) argv.asList().dropLast(1) else argv.asList()
            fun() = action(params)
        }
        val inTransaction = method.isAnnotationPresent(Transaction::class.java)
        return if (inTransaction) db.useConnection(false, true) { call() } else call()
    }

    private fun isSuspend(method: Method) = method.parameterTypes.lastOrNull() == Continuation::class.java

    private fun actionFor(method: Method): (List<Any?>) -> Any? {
        method.getAnnotation(Query::class.java)?.let { return queryAction(method, it.value) }
        // Each write action returns Unit, unlike Room, where an @Insert may return the new row ids
        // and an @Update the number of rows it changed.
        if (method.isAnnotationPresent(Upsert::class.java)) return writeAction({ it.upsertSql() }, EntityTable::insertValues)
        method.getAnnotation(Insert::class.java)?.let { insert ->
            return writeAction({ it.insertSql(insert.onConflict) }, EntityTable::insertValues)
        }
        if (method.isAnnotationPresent(Update::class.java)) return writeAction({ it.updateSql() }, EntityTable::updateValues)
        // A method without one of these annotations fails on its first call, whereas Room rejects
        // it at compile time.
        error("$method has no @Query, @Upsert, @Insert or @Update")
    }

    /** Writes the argument, one entity or a list of them, in one transaction. */
    private fun writeAction(sql: (EntityTable) -> String, values: (EntityTable, Any) -> List<Any?>): (List<Any?>) -> Any? = { args ->
        val entities = when (val arg = args.single()) {
            is Iterable<*> -> arg.filterNotNull()
            is Array<*> -> arg.filterNotNull()
            null -> emptyList()
            else -> listOf(arg)
        }
        if (entities.isNotEmpty()) {
            val table = EntityTable.of(entities[0].javaClass)
            db.useConnection(true, true) { it.executeEach(sql(table), entities.map { e -> values(table, e) }) }
        }
        Unit
    }

    private fun queryAction(method: Method, sql: String): (List<Any?>) -> Any? {
        val names = method.parameters.filter { it.type != Continuation::class.java }.map {
            require(it.isNamePresent) { "compile with -java-parameters: $method" }
            it.name
        }
        if (!sql.trimStart().let { it.startsWith("SELECT", true) || it.startsWith("WITH", true) }) {
            // A statement that is not a SELECT returns Unit here, whereas Room lets an UPDATE or
            // DELETE query return the number of rows it changed.
            return { args -> expand(sql, names, args).let { (s, b) -> db.useConnection(true, false) { it.execute(s, b) } } }
        }
        val returnType = requireNotNull(method.kotlinFunction) { "not a Kotlin function: $method" }.returnType
        val isFlow = returnType.classifier == Flow::class
        val type = if (isFlow) returnType.arguments[0].type!! else returnType
        val isList = type.classifier == List::class
        val rowType = if (isList) type.arguments[0].type!! else type
        val reader = RowReader(rowType.classifier as KClass<*>)
        val run = { args: List<Any?> ->
            val (s, b) = expand(sql, names, args)
            db.useConnection(false, false) { connection ->
                connection.query(s, b) { if (isList) reader.readAll(it) else reader.readFirst(it, rowType.isMarkedNullable) }
            }
        }
        // The Flow runs its query again after every write to any table, unlike Room, which queries
        // again only when a table the query reads has changed.
        return if (isFlow) { args -> db.invalidations.map { run(args) } } else run
    }

    /**
     * Replaces each `:name` outside quotes with `?` and collects its value; a collection becomes
     * `?,?,..` with one value each (an empty one NULL, so `IN (:list)` matches nothing).
     */
    private fun expand(sql: String, names: List<String>, args: List<Any?>): Pair<String, List<Any?>> {
        val out = StringBuilder()
        val values = mutableListOf<Any?>()
        var quote: Char? = null
        var i = 0
        while (i < sql.length) {
            val c = sql[i]
            if (quote == null && c == ':' && i + 1 < sql.length && (sql[i + 1].isLetter() || sql[i + 1] == '_')) {
                var end = i + 1
                while (end < sql.length && (sql[end].isLetterOrDigit() || sql[end] == '_')) end++
                val name = sql.substring(i + 1, end)
                val index = names.indexOf(name)
                require(index >= 0) { "no parameter :$name in $names for $sql" }
                when (val value = args[index]) {
                    is Collection<*> -> if (value.isEmpty()) out.append("NULL") else {
                        out.append(value.joinToString(",") { "?" })
                        values.addAll(value)
                    }
                    else -> {
                        out.append('?')
                        values.add(value)
                    }
                }
                i = end
                continue
            }
            if (quote == null && (c == '\'' || c == '"' || c == '`')) quote = c else if (c == quote) quote = null
            out.append(c)
            i++
        }
        return out.toString() to values
    }
}
