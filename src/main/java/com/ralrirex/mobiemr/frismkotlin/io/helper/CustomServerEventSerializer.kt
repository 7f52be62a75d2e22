/*
 * Writes a ServerEvent as an object with "module", "method" and "additionalData" members, the same
 * keys CustomServerEventDeserializer reads back. Each member is serialized through the context.
 */
package com.ralrirex.mobiemr.frismkotlin.io.helper

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.ServerEvent
import java.lang.reflect.Type

class CustomServerEventSerializer : JsonSerializer<ServerEvent> {
    override fun serialize(src: ServerEvent?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        // A null event throws here, before any member is written.
        src!!
        val jsonObject = JsonObject()
        //handle module name
        jsonObject.add("module", context!!.serialize(src.module))
        //handle run method
        jsonObject.add("method", context.serialize(src.method))
        //handle data
        jsonObject.add("additionalData", context.serialize(src.additionalData))

        return jsonObject
    }
}
