/*
 * Writes a PropertyValue as one JSON object that holds "name" beside the members
 * SerializeTypedValue adds for its typedValue; this is the flat shape
 * CustomPropertyValueDeserializer reads.
 */
package com.ralrirex.mobiemr.frismkotlin.io.helper

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyValue
import java.lang.reflect.Type

class CustomPropertyValueSerializer : JsonSerializer<PropertyValue> {
    override fun serialize(src: PropertyValue?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        val jsonObject = JsonObject()
        val value = src!!.typedValue
        jsonObject.add("name", context!!.serialize(src.name))
        SerializeTypedValue(jsonObject, value, context).process()

        return jsonObject
    }
}
