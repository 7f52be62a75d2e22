/*
 * Holds numeric bounds, with inclusivity chosen per end, and checks whether a value lies between
 * them.
 */
package com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model

/**
 * Defaults span the full Int range, inclusive, so an unset range accepts every Int.
 */
data class ValidRange(
    val min: Number = Int.MIN_VALUE,
    val max: Number = Int.MAX_VALUE,
    val minInclusive: Boolean = true,
    val maxInclusive: Boolean = true,
) {
    fun inRange(value: Number): Boolean {
        // Bounds are converted to the value's own type before comparing: a max of 2.5 checked
        // against Int 2 becomes 2, so 2 passes when maxInclusive. Other Number types return false.
        return when (value) {
            is Double -> (if (minInclusive) min.toDouble() <= value else
                min.toDouble() < value) && (if (maxInclusive) value <= max.toDouble() else
                value < max.toDouble())
            is Float -> (if (minInclusive) min.toFloat() <= value else
                min.toFloat() < value) && (if (maxInclusive) value <= max.toFloat() else
                value < max.toFloat())
            is Long -> ((if (minInclusive) min.toLong() <= value else min.toLong() < value) &&
                    (if (maxInclusive) value <= max.toLong() else value < max.toLong()))
            is Int -> ((if (minInclusive) min.toInt() <= value else min.toInt() < value) &&
                    (if (maxInclusive) value <= max.toInt() else value < max.toInt()))
            else -> false
        }
    }
}
