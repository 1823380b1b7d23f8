// Stand-in for the Room/SQLite API, written for this project, backed by sqlite-jdbc.
package androidx.room

import java.math.BigDecimal
import java.sql.ResultSet
import kotlin.reflect.KClass
import kotlin.reflect.KParameter
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible

/**
 * Reads result rows as values of [type]: a scalar from the first column, or a data class built by
 * its primary constructor from the columns named like its parameters (ignoring case). A parameter
 * without a column keeps its default value.
 */
internal class RowReader(private val type: KClass<*>) {

    private val constructor = if (type in scalars) null else
        requireNotNull(type.primaryConstructor) { "$type has no primary constructor" }.apply { isAccessible = true }

    fun readAll(rows: ResultSet): List<Any?> {
        val columns = columns(rows)
        val result = mutableListOf<Any?>()
        while (rows.next()) result += read(rows, columns)
        return result
    }

    /** The first row; with none (or a NULL scalar) null if [nullable], else zero for numbers. */
    fun readFirst(rows: ResultSet, nullable: Boolean): Any? {
        val value = if (rows.next()) read(rows, columns(rows)) else null
        return value ?: if (nullable) null else zero(type) ?: error("query returned no row for non-null $type")
    }

    /** Column index by lower-case name; the first of equal names wins. */
    private fun columns(rows: ResultSet): Map<String, Int> {
        val meta = rows.metaData
        return (meta.columnCount downTo 1).associateBy { meta.getColumnLabel(it).lowercase() }
    }

    private fun read(rows: ResultSet, columns: Map<String, Int>): Any? {
        val constructor = constructor ?: return convert(rows.getObject(1), type)
        val args = HashMap<KParameter, Any?>()
        for (p in constructor.parameters) {
            val index = columns[p.name!!.lowercase()]
            val value = index?.let { rows.getObject(it) }
            val kind = p.type.classifier as KClass<*>
            when {
                value != null -> args[p] = convert(value, kind)
                index != null && p.type.isMarkedNullable -> args[p] = null
                p.isOptional -> {}
                p.type.isMarkedNullable -> args[p] = null
                else -> args[p] = zero(kind) ?: error("column ${p.name} of $type is missing or NULL")
            }
        }
        return constructor.callBy(args)
    }

    companion object {
        private val scalars = setOf(String::class, Int::class, Long::class, Short::class, Double::class,
            Float::class, Boolean::class, ByteArray::class)

        fun convert(value: Any?, type: KClass<*>): Any? {
            if (value == null || type == ByteArray::class) return value
            if (type == String::class) return value.toString()
            val number = value as? Number ?: BigDecimal(value.toString())
            return when (type) {
                Int::class -> number.toInt()
                Long::class -> number.toLong()
                Short::class -> number.toShort()
                Double::class -> number.toDouble()
                Float::class -> number.toFloat()
                Boolean::class -> number.toLong() != 0L
                else -> error("cannot read $value as $type")
            }
        }

        private fun zero(type: KClass<*>): Any? = when (type) {
            Int::class -> 0
            Long::class -> 0L
            Short::class -> 0.toShort()
            Double::class -> 0.0
            Float::class -> 0f
            Boolean::class -> false
            else -> null
        }
    }
}
