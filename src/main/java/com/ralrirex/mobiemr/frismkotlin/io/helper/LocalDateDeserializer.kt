/*
 * Parses a JSON string in ISO year-month-day form into a LocalDate. Any other text makes
 * LocalDate.parse throw DateTimeParseException, so bad input fails deserialization instead of
 * giving null.
 */
package com.ralrirex.mobiemr.frismkotlin.io.helper

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class LocalDateDeserializer : JsonDeserializer<LocalDate?> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): LocalDate {
        return LocalDate.parse(json.asString, DateTimeFormatter.ISO_LOCAL_DATE)
    }
}
