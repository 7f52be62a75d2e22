/*
 * Reads any TypedValue by passing the element and context to convertToTypedValue, the same
 * conversion the property deserializers use.
 */
package com.ralrirex.mobiemr.frismkotlin.io.helper

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import java.lang.reflect.Type

class CustomTypedValueDeserializer : JsonDeserializer<TypedValue> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): TypedValue {
        return convertToTypedValue(json, context)
    }
}
