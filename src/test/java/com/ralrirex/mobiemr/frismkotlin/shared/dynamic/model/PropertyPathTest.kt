/*
 * Checks how PropertyPath parses, binds and slices paths. Dots separate segments, bare digits
 * become Index segments and bracketed names become Bound segments. bind fills a Bound segment with
 * a number, and prefix, postfix and relative cut or rebase the path.
 */
package com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class PropertyPathTest {
    @Test
    fun parsesKeysIndicesAndBoundSegments() {
        val path = PropertyPath.parse("rows.[rowId].name.2")
        assertEquals(
            listOf(
                PropertyPathSegment.Key("rows"), PropertyPathSegment.Bound("rowId"),
                PropertyPathSegment.Key("name"), PropertyPathSegment.Index(2)
            ),
            path.keys.toList()
        )
        // Blank input parses to the shared root instance. Empty segments from a leading dot or
        // doubled dots are dropped.
        assertSame(PropertyPath.root, PropertyPath.parse(" "))
        assertEquals(PropertyPath.parse("a.b"), PropertyPath.parse(".a..b"))
    }

    @Test
    fun rejectsUnmatchedBrackets() {
        assertThrows(IllegalArgumentException::class.java) { PropertyPath.parse("rows.[rowId") }
        assertThrows(IllegalArgumentException::class.java) { PropertyPath.parse("rows.rowId]") }
    }

    @Test
    fun bindsAnIndexNameAndSlicesThePath() {
        // bind sets the index of the Bound segment named rowId to 3, and toString shows it as
        // [rowId=3]. prefix(1) keeps only the first segment, and postfix(1) drops it.
        val bound = PropertyPath.parse("rows.[rowId].name").bind("rowId", 3)
        assertEquals(3, bound[1].index)
        assertEquals("rows.[rowId=3].name", bound.toString())
        assertEquals(PropertyPath.parse("rows"), bound.prefix(1))
        assertEquals("[rowId=3].name", bound.postfix(1).toString())
    }

    @Test
    fun absolutePathsReplaceTheBase() {
        val base = PropertyPath.parse("client")
        assertEquals(PropertyPath.parse("client.name"), base + "name")
        // A leading dot makes a path absolute, so relative(base) ignores the base. toString(1,
        // default) prints the segment at index 1, or the default when the path has no segment
        // there.
        assertEquals(PropertyPath.parse("name"), PropertyPath.parse(".name").relative(base))
        assertEquals("call", PropertyPath.parse("client").toString(1, "call"))
        assertEquals("find", PropertyPath.parse("client.find").toString(1, "call"))
    }
}
