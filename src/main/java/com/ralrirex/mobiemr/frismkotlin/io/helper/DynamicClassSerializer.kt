/*
 * Turns a DynamicClass into a JSON object whose keys come from its property names (name, props and
 * rules), so renaming a property changes the JSON. Each value goes through the Gson context, and a
 * null source yields an empty object.
 */
package com.ralrirex.mobiemr.frismkotlin.io.helper

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicClass
import java.lang.reflect.Type

class DynamicClassSerializer : JsonSerializer<DynamicClass> {
    override fun serialize(
        src: DynamicClass?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        if (src == null) return JsonObject()

        return JsonObject().apply {
            val props = context!!.serialize(src.props.values)

            val rules = context.serialize(src.rules)

            add(DynamicClass::name.name, context.serialize(src.name))
            add(DynamicClass::props.name, props)
            add(DynamicClass::rules.name, rules)
        }
    }
}
