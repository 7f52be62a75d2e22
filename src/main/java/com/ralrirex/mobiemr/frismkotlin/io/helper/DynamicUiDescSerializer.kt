/*
 * Writes a DynamicUiDesc as a JSON object with a literal class key plus root and model keys named
 * after the properties, matching what DynamicUiDescDeserializer reads. Each value goes through the
 * Gson context, so nested types use its registered adapters.
 */
package com.ralrirex.mobiemr.frismkotlin.io.helper

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicUiDesc
import java.lang.reflect.Type

class DynamicUiDescSerializer : JsonSerializer<DynamicUiDesc> {
    override fun serialize(
            src: DynamicUiDesc?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?): JsonElement {

        if(src == null) {
            return JsonObject()
        }

        return JsonObject().apply {
            val root = context!!.serialize(src.root)
            val className = context.serialize(src.className)
            val model = context.serialize(src.model)

            add("class", className)
            add(DynamicUiDesc::root.name, root)
            add(DynamicUiDesc::model.name, model)
        }
    }
}
