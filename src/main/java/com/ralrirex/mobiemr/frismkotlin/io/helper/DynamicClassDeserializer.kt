/*
 * Builds a DynamicClass from an object with a required "name", a required "props" array of
 * PropertyDesc and an optional "rules" array of Rule. Each array element is deserialized through
 * the context, so it reaches the registered PropertyDesc deserializer.
 */
package com.ralrirex.mobiemr.frismkotlin.io.helper

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicClass
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyDesc
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.Rule
import java.lang.reflect.Type

class DynamicClassDeserializer : JsonDeserializer<DynamicClass> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): DynamicClass {
        // Null input yields a class with an empty name and no props or rules.
        if(json==null){
            return DynamicClass("",emptyList(), emptyList())
        }
        val jsonObject = json.asJsonObject

        // A missing "name" or "props" member makes the access below throw.
        val name: String  = jsonObject["name"].asString
        val props = jsonObject["props"].asJsonArray
            .map { context!!.deserialize<PropertyDesc>(it, PropertyDesc::class.java) }

        // When "rules" is absent, the class gets an empty list, so callers can iterate without a
        // null check.
        val rules:List<Rule> = if(jsonObject.has("rules")){
            jsonObject["rules"].asJsonArray.map { context!!.deserialize<Rule>(it, Rule::class.java) }
        }else{
            emptyList()
        }

        return DynamicClass(name, props,rules)
    }
}
