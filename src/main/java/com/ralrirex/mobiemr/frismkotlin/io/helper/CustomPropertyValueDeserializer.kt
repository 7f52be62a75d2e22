/*
 * Rebuilds a PropertyValue from one flat JSON object. The name comes from "name", and
 * convertToTypedValue reads the typed value from the same object that
 * CustomPropertyValueSerializer fills.
 */
package com.ralrirex.mobiemr.frismkotlin.io.helper

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyValue
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import java.lang.reflect.Type

class CustomPropertyValueDeserializer : JsonDeserializer<PropertyValue> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): PropertyValue {
        // A null element or a missing "name" member reaches the !! and throws a
        // NullPointerException.
        val name: String = json?.asJsonObject?.get("name")!!.asString
        val value: TypedValue = convertToTypedValue(json, context)

        return PropertyValue(name,value)
    }
}
