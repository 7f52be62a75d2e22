/*
 * Turns a Gson JSON object into a UiItemDesc, filling each missing key with a fixed default.
 * Nested lists, maps, validation rules and typed values are handed back to the Gson context, so
 * adapters registered there also apply to nested UiItemDesc entries under "ui". The class must be
 * registered with a Gson builder for UiItemDesc; UiItemDescSerializer writes the same key names,
 * so the two classes form a round trip.
 */
package com.ralrirex.mobiemr.frismkotlin.io.helper

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.UiItemDesc
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.Validate
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.WidgetType
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.helper.convertOnWidgetType
import java.lang.reflect.Type

class UiItemDescDeserializer : JsonDeserializer<UiItemDesc> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): UiItemDesc? {
        // A null element or context yields UiItemDesc.default() instead of null, so callers always
        // get an object.
        if (json == null || context == null) return UiItemDesc.default()
        // Throws if the element is not a JSON object, for example an array or a primitive.
        val jsonObj = json.asJsonObject
        // TypeToken subclasses keep the generic arguments that erasure would drop, so the context
        // can build, for example, a Map of String to List of UiItemDesc instead of raw maps.
        val uiItemType = object : TypeToken<Map<String, List<UiItemDesc>>>() {}.type
        val eventType = object : TypeToken<Map<String, String>>() {}.type
        val availableValuesType = object : TypeToken<List<TypedValue>>() {}.type
        val metaType = object : TypeToken<Map<String, TypedValue>>() {}.type
        // Missing keys give name "", widgetType None, placeholder "", hide false, validate as a
        // fresh Validate(), and empty ui and events maps; every other field becomes null.
        // WidgetType.valueOf needs an exact constant name and throws on anything else.
        return UiItemDesc(
            name = if (jsonObj.has("name")) jsonObj.get("name").asString else "",
            widgetType = if (jsonObj.has("widgetType")) WidgetType.valueOf(jsonObj.get("widgetType").asString) else WidgetType.None,
            label = if (jsonObj.has("label")) jsonObj.get("label").asString else null,
            placeholder = if (jsonObj.has("placeholder")) jsonObj.get("placeholder").asString else "",
            validate = if (jsonObj.has("validate")) {
                json?.asJsonObject?.get("validate")?.let { context.deserialize(it, Validate::class.java) }!!
            } else Validate(),
            icon = if (jsonObj.has("icon")) jsonObj.get("icon").asString else null,
            source = if (jsonObj.has("source")) jsonObj.get("source").asString else null,
            defaultValue = if (jsonObj.has("defaultValue")) {
                json?.asJsonObject?.get("defaultValue")?.let { context.deserialize(it, TypedValue::class.java) }
            } else null,
            hide = if (jsonObj.has("hide")) jsonObj.get("hide").asBoolean else false,
            availableValues = if (jsonObj.has("availableValues")) {
                json?.asJsonObject?.get("availableValues")?.let { context.deserialize(it, availableValuesType) }
            } else  null,
            availableValuesSource = if (jsonObj.has("availableValuesSource")) jsonObj.get("availableValuesSource").asString else null,
            ui = if (jsonObj.has("ui")) {
                // Each list under "ui" goes back through the context, so child items are built by
                // this same deserializer, to any depth.
                json?.asJsonObject?.get("ui")?.let { context.deserialize(it, uiItemType) }!!
            } else mapOf(),
            events = if (jsonObj.has("events")) {
                json?.asJsonObject?.get("events")?.let { context.deserialize(it, eventType) }!!
            } else mapOf(),
            indexName = if (jsonObj.has("indexName")) jsonObj.get("indexName").asString else null,
            meta = if (jsonObj.has("meta")) {
                // The explicit type argument pins the result to Map<String, TypedValue>, which the
                // meta field expects.
                json?.asJsonObject?.get("meta")?.let {
                    context.deserialize<Map<String, TypedValue>>(it, metaType)
                }
            } else null
        )
    }

    private fun UiItemDesc.convertTypes(): UiItemDesc {
        return copy(defaultValue = convertOnWidgetType(widgetType, defaultValue))
    }
}
