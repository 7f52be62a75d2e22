/*
 * Writes a LocalDate as a JSON string in ISO year-month-day form, the form LocalDateDeserializer
 * reads back.
 */
package com.ralrirex.mobiemr.frismkotlin.io.helper

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class LocalDateSerializer : JsonSerializer<LocalDate> {
    override fun serialize(
        localDate: LocalDate?,
        srcType: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return JsonPrimitive(formatter.format(localDate))
    }

    companion object {
        /**
         * DateTimeFormatter is immutable, so one shared instance serves every call.
         */
        private val formatter = DateTimeFormatter.ISO_LOCAL_DATE
    }
}
