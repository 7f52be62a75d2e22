/*
 * Writes a UiItemDesc as a JSON object whose keys match what UiItemDescDeserializer reads. Scalars
 * are passed to the Gson context, and map fields are built entry by entry so each value goes
 * through any adapters registered for its type.
 */
package com.ralrirex.mobiemr.frismkotlin.io.helper

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.UiItemDesc
import java.lang.reflect.Type

class UiItemDescSerializer() : JsonSerializer<UiItemDesc> {
    override fun serialize(
        src: UiItemDesc?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        // A null source becomes an empty object, never JSON null.
        if (src == null) return JsonObject()
        return JsonObject().also { json ->
            json.add("name", context?.serialize(src.name))
            // Writes the enum constant's name, which is the exact string WidgetType.valueOf
            // expects on the way back.
            json.add("widgetType", context?.serialize(src.widgetType.name))
            // A null value is stored as JSON null, so the key is still present; reading it back
            // with asString fails, so nullable string fields round-trip only when set.
            json.add("label", context?.serialize(src.label))
            json.add("placeholder", context?.serialize(src.placeholder))
            json.add("validate", context?.serialize(src.validate))
            json.add("icon", context?.serialize(src.icon))
            json.add("source", context?.serialize(src.source))
            json.add("defaultValue", context?.serialize(src.defaultValue))
            json.add("hide", context?.serialize(src.hide))

            val availableValues = src.availableValues
            // Unlike label or icon, a null availableValues omits the key entirely, and the reader
            // then restores null.
            if (availableValues != null) {
                json.add("availableValues", context?.serialize(availableValues))
            }
            json.add("availableValuesSource", context?.serialize(src.availableValuesSource))

            // "ui" and "events" are always written, as {} when empty; each ui value is a list of
            // UiItemDesc that is serialized again by this class.
            json.add("ui", JsonObject().also {  uiJson->
                src.ui.entries.forEach {
                    uiJson.add(it.key, context?.serialize(it.value))
                }
            })

            json.add("events", JsonObject().also {  eventJson->
                src.events.entries.forEach {
                    eventJson.add(it.key, context?.serialize(it.value))
                }
            })

            json.add("indexName", context?.serialize(src.indexName))

            val dataMapSerializer = src.meta?.entries
            // Null meta leaves out the key, while an empty map writes {}, so the reader tells the
            // two apart.
            if (dataMapSerializer != null) {
                json.add("meta", JsonObject().also {  dataProps->
                    dataMapSerializer.forEach {
                        dataProps.add(it.key, context?.serialize(it.value))
                    }
                })
            }
        }
    }
}
