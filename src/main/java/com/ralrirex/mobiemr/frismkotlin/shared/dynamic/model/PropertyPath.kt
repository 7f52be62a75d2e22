/*
 * Represents dotted property paths such as "items.[i].name" as immutable arrays of segments, built
 * by parse and joined back by toString. Paths combine through plus and add, where an absolute
 * operand (text starting with ".") replaces the base instead of extending it, and relative
 * resolves a path against a base the same way. Bound segments stay symbolic until bind gives them
 * an index.
 */
package com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model

/**
 * Equality and hashing compare only the segments, so the absolute flag does not take part in
 * equals.
 */
data class PropertyPath private constructor(val keys: Array<PropertyPathSegment>,val absolute: Boolean = false): Iterable<PropertyPathSegment> {
     operator fun get(index: Int) = keys[index]
    operator fun plus(key: String) = add(key)
    operator fun plus(path: PropertyPath) = add(path)
    fun add(key: String) = parseAdd(key)
    /**
     * Appending keeps this path's absolute flag, while an absolute argument drops this path
     * entirely.
     */
    fun add(path: PropertyPath) = if (path.absolute) {
        path
    } else {
        copy(keys = path.keys.fold(keys) { it, key -> it + key })
    }

    /**
     * A null argument adds root, which has no segments, so this path comes back unchanged.
     */
    fun parseAdd(path: String?) = add(path?.let { parse(path) } ?: root)
    // Resolves every bound segment named indexName to the given index
    fun bind(indexName: String, index: Int) = copy(keys = keys.map {
            if (it is PropertyPathSegment.Bound && it.lookup == indexName)
            it.copy(value = PropertyPathSegment.Index(index)) else it
        }.toTypedArray()
    )
    override fun iterator(): Iterator<PropertyPathSegment> {
        return object : Iterator<PropertyPathSegment> {
            private var i = 0
            override fun hasNext(): Boolean = i < keys.size
            override fun next(): PropertyPathSegment = keys[i++]
        }
    }


    /**
     * Both slices build relative paths whatever this path's flag is.
     */
    fun prefix(segments:Int) = PropertyPath(keys.sliceArray(0 until segments))
    fun postfix(segments:Int) = PropertyPath(keys.sliceArray(segments until keys.size))
    fun relative(base: PropertyPath) = if (absolute) this else base + this
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PropertyPath

        if (!keys.contentEquals(other.keys)) return false

        return true
    }

    override fun hashCode(): Int {
        return keys.contentHashCode()
    }
    override fun toString() = keys.joinToString(".")
    // Paths shorter than two segments are padded with the default key before slicing
    fun toString(index: Int, default: String): String {
        var list = keys
        if (list.size < 2)
            list += PropertyPathSegment.Key(default)
        return list.sliceArray(index until list.size).joinToString(".")
    }
    companion object {
        val root = PropertyPath(emptyArray())
        private fun parseSegment(key: String): PropertyPathSegment {
            val isBound = key.startsWith("[") && key.endsWith("]")
            // A bracket on only one side is rejected instead of being read as a key.
            if ((key.startsWith("[") || key.endsWith("]")) && !isBound)
                throw IllegalArgumentException("Invalid path syntax")
            if (isBound)
                return PropertyPathSegment.Bound(key.substring(1, key.length - 1))
            // Text that parses as an Int, including "-1", becomes an Index, and anything else
            // falls back to a Key.
            return try {
                PropertyPathSegment.Index(key.toInt())
            } catch (e: Exception) {
                PropertyPathSegment.Key(key)
            }
        }

        fun parse(name: String?): PropertyPath {
            // Null, blank or a lone dot yields root, which is relative.
            return if (name.isNullOrBlank() || name == ".") root else {
                val absolute = name.startsWith(".")
                var list = emptyArray<PropertyPathSegment>()
                name.split(".").forEach { key ->
                    if (key.isNotEmpty())
                        list += parseSegment(key)
                }
                return PropertyPath(list, absolute)
            }
        }
    }
}
