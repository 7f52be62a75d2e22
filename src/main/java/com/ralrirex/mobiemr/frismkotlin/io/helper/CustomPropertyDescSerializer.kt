/*
 * Writes a PropertyDesc as a single JSON object that holds "name" plus whatever members
 * SerializeTypedValue adds for its type; this is the shape CustomPropertyDescDeserializer reads
 * back.
 */
package com.ralrirex.mobiemr.frismkotlin.io.helper

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyDesc
import java.lang.reflect.Type

class CustomPropertyDescSerializer : JsonSerializer<PropertyDesc> {
    override fun serialize(src: PropertyDesc?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        val jsonObject = JsonObject()
        val value = src!!.type
        jsonObject.add("name", context!!.serialize(src.name))
        // JsonObject.add replaces an existing key, so a "name" member added by SerializeTypedValue
        // would overwrite the one set above.
        SerializeTypedValue(jsonObject, value, context).process()

        return jsonObject
    }
}
