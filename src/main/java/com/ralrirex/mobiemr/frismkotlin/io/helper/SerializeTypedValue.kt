/*
 * Acts as the TypedValueJsonGenerator that computeTypedValueToJson drives when process is called,
 * and it changes the passed JsonObject in place. Fields and scalars are serialized by the Gson
 * context. Arrays sit on a stack until closed.
 */
package com.ralrirex.mobiemr.frismkotlin.io.helper

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValueJsonGenerator
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.computeTypedValueToJson

class SerializeTypedValue(
    jsonObject: JsonObject,
    val typedValue: TypedValue,
    val context: JsonSerializationContext
) : TypedValueJsonGenerator {
    /**
     * Parallel stacks of keys and elements. The root pushed in init stays at the bottom, so each
     * writeEndArray must match an earlier writeArrayFieldStart.
     */
    val stackKey = mutableListOf<String>()
    val stackVal = mutableListOf<JsonElement>()

    var current : JsonElement = jsonObject

    init {
        push("root", current)
    }

    val currentObject get() = current as JsonObject
    val currentArray get() = current as JsonArray

    private fun push(fieldName: String, jsonElement: JsonElement) {
        current = jsonElement
        stackKey += fieldName
        stackVal += current
    }

    override fun writeObjectField(fieldName: String, pojo: Any) {
        currentObject.add(fieldName, context.serialize(pojo))
    }

    override fun writeArrayFieldStart(fieldName: String) {
        push(fieldName, JsonArray())
    }

    override fun writeObject(pojo: Any) {
        currentArray.add(context.serialize(pojo))
    }

    /**
     * Pops the finished array and adds it to the new top: it is appended if the top is an array,
     * else stored under its key. For example, start v, writeObject(1), end gives {"v":[1]}.
     */
    override fun writeEndArray() {
        val prevKey = stackKey.removeLast()
        val prevVal = stackVal.removeLast()
        current = stackVal.last()

        if (current is JsonArray) {
            currentArray.add(prevVal)
        } else {
            currentObject.add(prevKey, prevVal)
        }
    }

    override fun writeStringField(fieldName: String, value: String) {
        currentObject.add(fieldName, context.serialize(value))
    }

    fun process() {
        computeTypedValueToJson(this, typedValue)
    }
}
