/*
 * Builds a TypedValue from Gson JSON. Primitives and arrays are handled directly. Any other
 * element is wrapped in a TypedValueJsonElement adapter and passed to computeJsonToTypedValue,
 * which reads it through that interface and calls back into the Gson context for lists, sets and
 * nested DynamicObjects.
 */
package com.ralrirex.mobiemr.frismkotlin.io.helper

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicObject
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValueJsonElement
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.computeJsonToTypedValue

/**
 * A null input, or a conversion that yields null, becomes TypedValue.None. Plain JSON values, as UI
 * descriptions give default and available values, read as a String, and plain arrays as a List.
 */
internal fun convertToTypedValue(json: JsonElement?, context: JsonDeserializationContext?): TypedValue {
    // Every primitive becomes a String whatever its JSON type, so 5 reads as "5" and true as
    // "true".
    if (json != null && json.isJsonPrimitive) return TypedValue.String(json.asString)
    // Elements convert recursively, so [1, [2]] becomes a List holding String "1" and a List
    // holding String "2".
    if (json != null && json.isJsonArray) return TypedValue.List(json.asJsonArray.map { convertToTypedValue(it, context) })
    return json?.typedValueJsonElement(context)?.let { computeJsonToTypedValue(it) } ?: TypedValue.None
}

private fun JsonElement.typedValueJsonElement(
    context: JsonDeserializationContext?,
): TypedValueJsonElement {
    val json = this

    return object : TypedValueJsonElement {
        override fun get(key: String): TypedValueJsonElement? {
            // The wrapped element must be an object, since asJsonObject throws otherwise; a
            // missing key gives null, and a child keeps the same context.
            val js = json.asJsonObject.get(key)
            return js?.typedValueJsonElement(context)
        }

        override fun isObjectAndHasProp(key: String) =
            json.isJsonObject && json.asJsonObject.has(key)

        override fun asBoolean(): Boolean? =
            if (json.isJsonNull) null
            else json.asBoolean

        override fun asString(): String? =
            if (json.isJsonNull) null
            else json.asString

        override fun asNumber(): Number? =
            if (json.isJsonNull) null
            else json.asNumber

        override fun asList(contentClazz: Class<TypedValue>): List<TypedValue> {
            // The anonymous TypeToken keeps the full generic type that a class literal would lose
            // to erasure; with no context the result is empty.
            return context?.deserialize<List<TypedValue>>(
                json,
                object : TypeToken<List<TypedValue>>() {}.type
            ) ?: emptyList()
        }

        override fun asSet(contentClazz: Class<TypedValue>): Set<TypedValue> {
            return context?.deserialize<Set<TypedValue>>(
                json,
                object : TypeToken<Set<TypedValue>>() {}.type
            ) ?: emptySet()
        }

        override fun asObject(): DynamicObject? =
            if (json.isJsonNull) null
            else context!!.deserialize(json, DynamicObject::class.java)
    }
}
