/*
 * Models one step of a PropertyPath: a named key, a numeric index, or a Bound placeholder that
 * gets its value only through binding.
 */
package com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model

sealed class PropertyPathSegment {
    /**
     * A Bound segment delegates to its bound value, so reading key or index before bind throws,
     * and index on a non-numeric Key throws NumberFormatException.
     */
    val key: String
        get() = when (this) {
        is Key -> value
        is Index -> toString()
        is Bound -> value!!.key
    }
    val index: Int
        get() = when (this) {
        is Bound -> value!!.index
        is Index -> value
        is Key -> value.toInt()
    }
    data class Index(val value: Int) : PropertyPathSegment() {
        override fun toString() = "$value"
    }
    data class Key(val value: String) : PropertyPathSegment() {
        override fun toString() = value
    }
    data class Bound(val lookup:String, val value: PropertyPathSegment? = null) : PropertyPathSegment() {
        override fun toString() = "[$lookup${if (value == null) "" else "=$key"}]"
    }

}
