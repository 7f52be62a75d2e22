/*
 * Reads a DynamicUiDesc from the object that DynamicUiDescSerializer writes, with class, root and
 * model keys. The root is delegated to the Gson context as a UiItemDesc and the model as a
 * TypedValue.
 */
package com.ralrirex.mobiemr.frismkotlin.io.helper

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicUiDesc
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.UiItemDesc
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.helper.convertOnWidgetType
import java.lang.reflect.Type

class DynamicUiDescDeserializer : JsonDeserializer<DynamicUiDesc> {
    /**
     * With no JSON or no context there is nothing to read with, so the default description is
     * returned. Otherwise the input must be a JSON object.
     */
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ) = if(json == null || context == null) DynamicUiDesc.default()
        else json.asJsonObject.let { jsObj ->
            DynamicUiDesc(
                className = jsObj["class"]?.asString ?: "",
                root =
                    context.deserialize(
                        jsObj[DynamicUiDesc::root.name],
                        UiItemDesc::class.java),
                model = jsObj[DynamicUiDesc::model.name]?.let {
                    // An absent model key becomes TypedValue.None rather than a null model.
                    context.deserialize(it, TypedValue::class.java)
                } ?: TypedValue.None
            )
        }

    /**
     * Keeps defaultValue in line with widgetType by way of convertOnWidgetType; only the default
     * value changes in the copy.
     */
    private fun convertTypes(uiItemDesc: UiItemDesc): UiItemDesc {
        return uiItemDesc.copy(
            defaultValue = convertOnWidgetType(uiItemDesc.widgetType, uiItemDesc.defaultValue)
        )
    }
}
