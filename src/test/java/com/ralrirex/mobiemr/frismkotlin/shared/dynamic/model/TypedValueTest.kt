/*
 * Tests TypedValue.updateValue, which returns a new value with one path changed. It also tests how
 * Gson reads each TypedValue type, and how ValidRange checks a number read that way. The client
 * fixture has a string name and a visits list holding one Date.
 */
package com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model

import com.ralrirex.mobiemr.frismkotlin.io.IoModule
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicObject.Companion.getData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.LocalDate

class TypedValueTest {
    private val client = TypedValue.Object(DynamicObject("client", listOf(
        PropertyValue("name", TypedValue.String("Ann")),
        PropertyValue("visits", TypedValue.List(listOf(TypedValue.Date(LocalDate.of(2024, 1, 1)))))
    )))

    @Test
    fun updateValueWritesAtThePathAndKeepsTheRest() {
        // The original client is unchanged afterwards. updateValue builds a new object that keeps
        // the class name and every untouched prop.
        val renamed = client.updateValue(PropertyPath.parse("name"), "Bo") as TypedValue.Object
        assertEquals(TypedValue.String("Bo"), renamed.obj!!.props["name"]!!.typedValue)
        assertEquals("client", renamed.obj!!.className)
        assertEquals(client.obj!!.props["visits"], renamed.obj!!.props["visits"])
        assertEquals(TypedValue.String("Ann"), (client.obj!!.props["name"]!!.typedValue))

        // A digit segment indexes into the list and replaces that element with the new Date.
        val moved = client.updateValue(PropertyPath.parse("visits.0"), LocalDate.of(2024, 2, 2))
        assertEquals(TypedValue.Date(LocalDate.of(2024, 2, 2)), moved.getData(PropertyPath.parse("visits.0")))
        // Writing through None creates the missing objects along the path.
        val created = TypedValue.None.updateValue(PropertyPath.parse("address.town"), "Mutare")
        assertEquals(TypedValue.String("Mutare"), created.getData(PropertyPath.parse("address.town")))
        // The root path replaces the whole value with the one given.
        assertEquals(client, client.updateValue(PropertyPath.root, client))
        // Writing below an existing String does not fail: the value at name gives way, and
        // name.first reads back as Number 3.
        assertEquals(TypedValue.Number(3), client.updateValue(PropertyPath.parse("name.first"), 3).getData(PropertyPath.parse("name.first")))

        // An index past the end of the list throws instead of growing the list. Writing a number
        // directly into an existing String prop throws a ClassCastException.
        assertThrows(IndexOutOfBoundsException::class.java) { client.updateValue(PropertyPath.parse("visits.3"), LocalDate.now()) }
        assertThrows(ClassCastException::class.java) { client.updateValue(PropertyPath.parse("name"), 3) }
    }

    private fun read(json: String) = IoModule.gson().fromJson(json, TypedValue::class.java)

    @Test
    fun jsonReadsEachTypeAndRejectsUnknownOnes() {
        // A date string in this format reads back equal to a default Date().
        assertEquals(TypedValue.Date(), read("""{"type":"Date","value":"31/01/2020"}"""))
        assertEquals(TypedValue.Number(15.0), read("""{"type":"Number","value":15}"""))
        // An empty number string reads as a Number with no value, and writing that value back
        // omits the value field.
        assertEquals(TypedValue.Number(), read("""{"type":"Number","value":""}"""))
        assertEquals("""{"type":"Number"}""", IoModule.gson().toJson(read("""{"type":"Number","value":""}"""), TypedValue::class.java))
        // JSON without a type reads as None, and a bare JSON string becomes a String value.
        assertEquals(TypedValue.None, read("""{"value":"x"}"""))
        assertEquals(TypedValue.String("plain"), read("\"plain\""))
        // An Enum<...> type looks up the named enum, and a Path value is parsed into a
        // PropertyPath. An unknown type, a Key that is not a UUID and an unknown enum name each
        // throw an IllegalArgumentException.
        assertEquals(SessionStatus.Active, read("""{"type":"Enum<SessionStatus>","value":"Active"}""").value)
        assertEquals(PropertyPath.parse("a.b"), read("""{"type":"Path","value":"a.b"}""").value)
        assertThrows(IllegalArgumentException::class.java) { read("""{"type":"Money","value":"1"}""") }
        assertThrows(IllegalArgumentException::class.java) { read("""{"type":"Key","value":"not-a-uuid"}""") }
        assertThrows(IllegalArgumentException::class.java) { read("""{"type":"Enum<Weather>","value":"Sunny"}""") }
    }

    @Test
    fun validRangeBoundsOverANumberAsTheServerSendsIt() {
        // The number arrives as a Double 3.0 and is compared with Int bounds. An inclusive max
        // accepts 3, while an exclusive max at 3 or an exclusive min at 3 rejects it.
        val age = read("""{"type":"Number","value":3}""").value as Number
        assertTrue(ValidRange(1, 3).inRange(age))
        assertFalse(ValidRange(1, 3, maxInclusive = false).inRange(age))
        assertFalse(ValidRange(3.0, 5.0, minInclusive = false).inRange(age))
    }
}
