/*
 * Converts a loosely typed value into the shape a widget type expects, and reads typed values out
 * of a property map. The converter runs first on raw input. The getters then cast the stored value
 * to what the caller asks for.
 */
package com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.helper

import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicObject
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyValue
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.WidgetType

import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * A null value stays null for every widget type. Widget types without a branch pass the value
 * through unchanged.
 */
fun convertOnWidgetType(widgetType: WidgetType, value: TypedValue?): TypedValue? = when (value) {
    null -> null
    else -> when (widgetType) {
        // The value's text must be an ISO year-month-day date, or parsing throws.
        WidgetType.UiDate -> TypedValue.Date(LocalDate.parse(value.value.toString(), DateTimeFormatter.ISO_LOCAL_DATE))
        // Whole-number text only: a value whose text is "7" becomes Number(7), but "4.5" throws
        // NumberFormatException.
        WidgetType.UiNumber -> TypedValue.Number(value.value.toString().toInt())
        // Matching is exact and case-sensitive, so "Yes" gives Boolean(null). Non-string,
        // non-boolean values give null.
        WidgetType.UiYesNoOption ->
            when (value) {
                is TypedValue.String -> when(value.str) {
                    "yes" -> TypedValue.Boolean(true)
                    "no" -> TypedValue.Boolean(false)
                    else -> TypedValue.Boolean(null)
                }
                is TypedValue.Boolean -> value
                else -> null
            }
        // A list becomes a set, which drops duplicates. Any other type yields an empty set.
        WidgetType.UiChips ->
            when (value) {
                is TypedValue.Set -> value
                is TypedValue.List -> TypedValue.Set(value.list.toSet())
                else -> TypedValue.Set()
            }
        else -> value
    }
}


/**
 * These casts are unchecked for generics, so a wrong element or T type fails later where the
 * caller uses the value. A missing key or null value gives null, or the default.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Map<String, PropertyValue>.getProp(s: String): T? = this[s]?.typedValue?.value as T?
fun Map<String, PropertyValue>.getObject(s: String): DynamicObject? = this[s]?.typedValue?.value as DynamicObject?
@Suppress("UNCHECKED_CAST")
fun Map<String, PropertyValue>.getList(s: String): List<TypedValue>? = this[s]?.typedValue?.value as List<TypedValue>?
@Suppress("UNCHECKED_CAST")
fun Map<String, PropertyValue>.getSet(s: String): Set<TypedValue>? = this[s]?.typedValue?.value as Set<TypedValue>?
@Suppress("UNCHECKED_CAST")
fun <T> Map<String, PropertyValue>.getProp(s: String, default: T): T = this[s]?.typedValue?.value as T? ?: default
