/*
 * Serializes any TypedValue by letting SerializeTypedValue fill a fresh JSON object.
 */
package com.ralrirex.mobiemr.frismkotlin.io.helper

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import java.lang.reflect.Type

class CustomTypedValueSerializer : JsonSerializer<TypedValue> {
    override fun serialize(src: TypedValue?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        src!!
        val jsonObject = JsonObject()

        // A null context throws at the !! before SerializeTypedValue runs.
        SerializeTypedValue(jsonObject, src, context!!).process()

        return jsonObject
    }

}
