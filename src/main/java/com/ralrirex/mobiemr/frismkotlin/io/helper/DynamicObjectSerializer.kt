/*
 * Writes a DynamicObject as a JSON object with a literal class key and a props key holding the
 * serialized props.values. This is the shape DynamicObjectDeserializer reads back, and a null
 * source yields an empty object.
 */
package com.ralrirex.mobiemr.frismkotlin.io.helper

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicObject
import java.lang.reflect.Type

class DynamicObjectSerializer : JsonSerializer<DynamicObject> {
    override fun serialize(
        src: DynamicObject?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ) : JsonElement {
        if (src == null) {
            return JsonObject()
        }

        return JsonObject().apply {

            val props = context!!.serialize(src.props.values)

            add("class", context.serialize(src.className))
            add(DynamicObject::props.name, props)
        }
    }
}
