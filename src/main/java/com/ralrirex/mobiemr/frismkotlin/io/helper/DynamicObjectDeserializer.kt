/*
 * Reads a DynamicObject back from the shape DynamicObjectSerializer writes: a class string and a
 * props array. Each array entry is handed to the Gson context as a PropertyValue. The input must
 * be a JSON object.
 */
package com.ralrirex.mobiemr.frismkotlin.io.helper

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicObject
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyValue
import java.lang.reflect.Type

class DynamicObjectDeserializer : JsonDeserializer<DynamicObject> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ) : DynamicObject? {
        return if (json == null) {
            DynamicObject(
                className = "",
                props = mapOf()
            )
        } else if (!json.asJsonObject.has("class") && !json.asJsonObject.has("props")) {
            null
        } else {
            val className =
                json.asJsonObject["class"].let {
                    if (it == null) ""
                    else it.asString
                }

            val propsArr = json.asJsonObject[DynamicObject::props.name].asJsonArray

            val propVals = mutableListOf<PropertyValue>()

            propsArr.forEach {
                propVals += context!!.deserialize<PropertyValue>(it, PropertyValue::class.java)
            }

            DynamicObject(
                className = className,
                props = propVals
            )
        }
    }
}
