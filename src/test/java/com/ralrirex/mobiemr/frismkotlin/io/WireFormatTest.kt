package com.ralrirex.mobiemr.frismkotlin.io

import com.google.gson.JsonParser
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicClass
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicObject
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicUiDesc
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyValue
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.ServerError
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.ServerEvent
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.ServerResult
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.WidgetType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.LocalDate
import java.util.UUID

/**
 * The JSON the server and the app exchange, through IoModule.gson(): it reads into the model and
 * writes back to JSON that reads the same.
 */
class WireFormatTest {
    private val gson = IoModule.gson()
    private fun data(name: String) = javaClass.getResourceAsStream("/stand-in/$name")!!.reader().readText()

    private inline fun <reified T> roundTrip(json: String): T {
        val value = gson.fromJson(json, T::class.java)
        val written = gson.toJson(value)
        // Only the written JSON is compared, not the input, so fields the model drops or fills
        // with defaults may differ from the source file. What must hold is that a single write
        // settles the form: a second pass changes neither the model nor the JSON tree.
        assertEquals(value, gson.fromJson(written, T::class.java))
        assertEquals(JsonParser.parseString(written), JsonParser.parseString(gson.toJson(gson.fromJson(written, T::class.java))))
        return value
    }

    @Test
    fun aUiDescriptionFromAPreview() {
        val desc = roundTrip<DynamicUiDesc>(data("ui/caseload.json"))
        assertEquals(WidgetType.TopLevelScreenWidget, desc.root.widgetType)
        val table = desc.root.ui["main"]!!.first { it.widgetType == WidgetType.TableWidget }
        assertEquals("rowId", table.indexName)
        assertEquals(listOf("Full Name", "Client ID"), table.ui["header"]!!.map { it.label })
        // \$ is a literal dollar sign in the expected event script.
        assertEquals("assign: searchResult=#call(client.find,\$)", desc.root.ui["main"]!![0].events["onClick"])
        assertEquals(TypedValue.String("15"), desc.root.ui["main"]!![1].defaultValue)
        // In the caseload sample, the model is an object whose searchResult holds three entries.
        assertEquals(3, ((desc.model as TypedValue.Object).obj!!.props["searchResult"]!!.typedValue as TypedValue.List).list.size)
    }

    @Test
    fun everyUiDescriptionOfTheStandInWritesBackTheSame() {
        val names = java.io.File(javaClass.getResource("/stand-in/ui")!!.toURI()).list()!!
        assertEquals(40, names.size)
        names.forEach { roundTrip<DynamicUiDesc>(data("ui/$it")) }
    }

    @Test
    fun aClassDescription() {
        // Only the client entry of classes.json is taken, turned back into a string and
        // round-tripped alone.
        val client = roundTrip<DynamicClass>(JsonParser.parseString(data("classes.json")).asJsonObject["client"].toString())
        assertEquals("client", client.name)
        assertEquals(TypedValue.Key(), client.props["id"]!!.type)
        assertEquals(TypedValue.Date(), client.props["dateOfBirth"]!!.type)
    }

    @Test
    fun serverEventsWithASuccessAndWithAFailure() {
        val obj = DynamicObject("client", listOf(
            PropertyValue("id", TypedValue.Key(UUID.randomUUID())), PropertyValue("born", TypedValue.Date(LocalDate.of(1990, 1, 2))),
            PropertyValue("tags", TypedValue.Set(setOf(TypedValue.String("a")))), PropertyValue("age", TypedValue.Number(3))
        ))
        val success = gson.toJson(ServerEvent("client", "save", ServerResult.success(TypedValue.List(listOf(TypedValue.Object(obj))))))
        assertTrue(JsonParser.parseString(success).asJsonObject["additionalData"].asJsonObject.has("success"))
        val read = roundTrip<ServerEvent>(success)
        val saved = ((read.additionalData.getOrNull() as TypedValue.List).list.single() as TypedValue.Object).obj!!
        // Age is set apart and checked by its int value, since a Number read back from JSON need
        // not be the Int 3 that was written.
        assertEquals(obj.copy(props = obj.props - "age"), saved.copy(props = saved.props - "age"))
        assertEquals(3, (saved.props["age"]!!.typedValue.value as Number).toInt())

        val failure = roundTrip<ServerEvent>(gson.toJson(ServerEvent("client", "nope", ServerResult.Failure(ServerError("Unknown method")))))
        assertEquals(ServerResult.Failure<TypedValue, ServerError>(ServerError("Unknown method")), failure.additionalData)
    }
}
