/*
 * Reads a ServerEvent from an object with "module", "method" and "additionalData" members. The
 * additionalData object is turned into a Success result when it has a "success" member and into a
 * Failure result otherwise, with Gson's context doing the nested work.
 */
package com.ralrirex.mobiemr.frismkotlin.io.helper

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.ServerError
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.ServerEvent
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.ServerResult
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import java.lang.reflect.Type

class CustomServerEventDeserializer : JsonDeserializer<ServerEvent> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ServerEvent? {
        // These are built as anonymous TypeToken subclasses so the generic arguments survive
        // erasure and the context deserializes the parameterized Success or Failure type.
        val successType = object : TypeToken<ServerResult.Success<TypedValue,ServerError>>() {}.type
        val failedType = object : TypeToken<ServerResult.Failure<TypedValue,ServerError>>() {}.type

        // With no input or no context, the result is null instead of an event.
        if (context == null || json == null){
            return null
        }

        val jsonObject = json.asJsonObject
        // A missing "module" or "method" member stops at the !! with a NullPointerException.
        val module = jsonObject["module"]!!.asString
        val method = jsonObject["method"]!!.asString
        val additionalDataElement = jsonObject["additionalData"]

        // A non-object additionalData, including JSON null, makes asJsonObject throw. An absent
        // member leaves this null and falls through to the failure branch.
        val additionalDataAsJsonObject = additionalDataElement?.asJsonObject
        // Anything without a "success" member is read as a failure result
        val additionalDataObj:ServerResult<TypedValue,ServerError>? = when {
            additionalDataAsJsonObject != null && additionalDataAsJsonObject.has("success") -> {
                context.deserialize(
                    jsonObject["additionalData"],
                    successType
                )
            }
            else -> {
                context.deserialize(
                    jsonObject["additionalData"],
                    failedType
                )
            }
        }

        // If the chosen deserialization yields null, this !! throws instead of building an event.
        return ServerEvent(module, method, additionalDataObj!!)
    }
}
