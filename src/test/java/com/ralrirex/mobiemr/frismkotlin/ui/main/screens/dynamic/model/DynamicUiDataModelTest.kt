/*
 * Tests createOrUpdateDynamicUiDataModel, validateUiState and the StateInfo history on a small
 * person form read from JSON. Its name is required and must be 2 to 5 long, its age must be 18 to
 * 99 but holds 5, and its phone must be digits but holds 12ab. The build helper returns the new
 * StateInfo together with the effects to run, or null when there are none.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model

import com.ralrirex.mobiemr.frismkotlin.io.IoModule
import com.ralrirex.mobiemr.frismkotlin.rules.RulesEngine
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicUiDesc
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyPath
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.ui.Route
import com.ralrirex.mobiemr.frismkotlin.ui.main.effects.MainEffect
import com.ralrirex.mobiemr.frismkotlin.ui.main.model.StateInfo
import com.ralrirex.mobiemr.frismkotlin.ui.main.validation.validateUiState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class DynamicUiDataModelTest {
    private val engine = RulesEngine()
    private val desc = IoModule.gson().fromJson("""{"class":"person","model":{"type":"Object","class":"person","props":[
        {"name":"name","type":"String"},{"name":"age","type":"Number","value":5},{"name":"phone","type":"String","value":"12ab"}]},
      "root":{"name":"top","widgetType":"Panel","ui":{"main":[
        {"name":"name","label":"Name","source":"name","widgetType":"UiString","validate":{"required":true,"length":{"min":2,"max":5}},"events":{"onChange":"update: name"}},
        {"name":"age","label":"Age","source":"age","widgetType":"UiNumber","validate":{"range":{"min":18,"max":99}}},
        {"name":"phone","label":"Phone","source":"phone","widgetType":"UiString","validate":{"regex":"^[0-9]*$"}}]}}}""", DynamicUiDesc::class.java)

    /**
     * A Route is passed only when a dynamic screen name is given. engine::inlineParse compiles the
     * event strings in the description.
     */
    private fun build(state: StateInfo, desc: DynamicUiDesc? = null, data: Map<PropertyPath, TypedValue> = mapOf(), dynamic: String? = null) =
        createOrUpdateDynamicUiDataModel(state, desc, data, if (dynamic != null) Route.DynamicScreen else null, dynamic, engine::inlineParse)

    @Test
    fun eachBranchOfCreateOrUpdate() {
        // A description plus a screen name builds a new model, applies the data on top of it, and
        // asks for navigation.
        val (opened, navigate) = build(StateInfo.default(), desc, mapOf(PropertyPath.parse("name") to TypedValue.String("Ann")), "person")
        assertEquals(setOf(MainEffect.NavigateToScreen), navigate)
        assertEquals("person" to Route.DynamicScreen, opened.dynamic to opened.current)
        val model = opened.main.dynamicUiDataModel
        assertEquals(TypedValue.String("Ann"), com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicObject.getData(model.model, PropertyPath.parse("name")))
        // Each item's sourcePath comes from its source, and its events map keeps the keys from the
        // JSON.
        assertEquals(PropertyPath.parse("age"), model.uiState.nested["main"]!![1].sourcePath)
        assertEquals(setOf("onChange"), model.uiState.nested["main"]!![0].uiItem.events.keys)

        // Data alone, with no description or screen, changes the model value but keeps the same
        // uiState instance and returns no effects.
        val (patched, none) = build(opened, data = mapOf(PropertyPath.parse("age") to TypedValue.Number(40)))
        assertNull(none)
        assertSame(model.uiState, patched.main.dynamicUiDataModel.uiState)
        assertEquals(TypedValue.Number(40), com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicObject.getData(patched.main.dynamicUiDataModel.model, PropertyPath.parse("age")))

        // A screen name without a description navigates but keeps the current model object.
        val (moved, navigateAgain) = build(opened, dynamic = "other")
        assertEquals(setOf(MainEffect.NavigateToScreen), navigateAgain)
        assertEquals("other", moved.dynamic)
        assertSame(model, moved.main.dynamicUiDataModel)

        // With nothing to apply, the same StateInfo instance comes back with no effects.
        val (same, nothing) = build(opened)
        assertSame(opened, same)
        assertNull(nothing)
    }

    @Test
    fun thePathMapHoldsEveryLevelOfTheTree() {
        // Here the name field sits two panels down. nameToPath must map its uiPath back to its
        // path, so lookups also work below the top level.
        val cards = IoModule.gson().fromJson("""{"class":"x","root":{"name":"top","widgetType":"Panel","ui":{"main":[
            {"name":"card","widgetType":"Panel","ui":{"main":[{"name":"name","widgetType":"UiString"}]}}]}}}""", DynamicUiDesc::class.java)
        val model = build(StateInfo.default(), cards, dynamic = "x").first.main.dynamicUiDataModel
        val name = model.uiState.nested["main"]!![0].nested["main"]!![0]
        assertEquals(name.path, model.nameToPath.inverse()[name.uiPath])
    }

    @Test
    fun validationMarksEachFieldWithItsMessage() {
        val model = build(StateInfo.default(), desc, dynamic = "person").first.main.dynamicUiDataModel
        // Each failing rule appends one line, in field order, to a single string. The empty name
        // fails both required and length, age 5 is below 18, and 12ab contains letters.
        val (data, errors) = validateUiState(model.uiState, model.model to null)
        assertEquals("Name is required.\nName does not meet the length requirement 2 to 5.\n" +
            "Age does not meet the range requirement 18 to 99.\nPhone does not match required format.\n", errors)
        // The returned data marks each failing value as invalid.
        assertEquals(false, com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicObject.getData(data!!, PropertyPath.parse("phone")).valid)
        // With a three-letter name, age 20 and phone 12, no rule fails. The error string is then
        // null and each message is cleared to empty.
        val fixed = data.updateValue(PropertyPath.parse("name"), "Ann").updateValue(PropertyPath.parse("age"), 20).updateValue(PropertyPath.parse("phone"), "12")
        val (cleared, none) = validateUiState(model.uiState, fixed to null)
        assertNull(none)
        assertEquals("", com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicObject.getData(cleared!!, PropertyPath.parse("name")).msg)
        // Given a path, validation checks only that field, here the phone.
        assertEquals("Phone does not match required format.\n", validateUiState(model.uiState, model.model to null, PropertyPath.parse("phone")).second)
    }

    @Test
    fun stateHistoryGoesBackPastRepeatsOfTheSameScreen() {
        // update() with no arguments repeats the current screen. popBackUrl skips those repeats
        // and the caseload entry, and returns exactly the home state.
        val home = StateInfo.default().update(Route.DynamicScreen, "home")
        val caseload = home.update(dynamic = "caseload").update().update()
        assertEquals("home", caseload.popBackUrl().dynamic)
        assertEquals(home, caseload.popBackUrl())
        // With no history, popBackUrl gives a state whose prev is null.
        assertNull(StateInfo.default().popBackUrl().prev)
        // update with only a dynamic name keeps the current route.
        assertEquals(Route.DynamicScreen, home.update(dynamic = "x").current)
    }
}
