/*
 * Rebuilds a PropertyDesc from one flat JSON object. The name comes from its "name" member, and
 * convertToTypedValue reads the typed value from that same object, which matches how
 * CustomPropertyDescSerializer writes both into one object.
 */
package com.ralrirex.mobiemr.frismkotlin.io.helper

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyDesc
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import java.lang.reflect.Type

class CustomPropertyDescDeserializer : JsonDeserializer<PropertyDesc> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): PropertyDesc {
        // A null element throws at the !!, and a missing "name" member throws at asString.
        val name: String = json!!.asJsonObject["name"].asString
        val value: TypedValue = convertToTypedValue(json, context)

        return PropertyDesc(name,value)
    }
}
