/*
 * Holds the home screen and an IDE preview that builds a dynamic panel from hardcoded JSON. The
 * preview parses the JSON with Gson and turns it into state with a fresh RulesEngine. It then
 * renders the resulting main data model through DynamicPanel.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.home

import androidx.compose.material.Scaffold
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

import com.google.gson.Gson
import com.ralrirex.mobiemr.frismkotlin.rules.RulesEngine
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicUiDesc
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.ui.main.model.StateInfo
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.DynamicPanel
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model.createOrUpdateDynamicUiDataModel
import com.ralrirex.mobiemr.frismkotlin.ui.theme.FrismKotlinTheme

@Composable
fun HomeScreen(execute: (RulesEngine.EvalRef, data: Map<String, Any?>) -> Unit) {
    // Renders only a Scaffold with an empty top app bar and an empty body.
    Scaffold(topBar = {
        TopAppBar {
        }
    }) {
    }
}

@Preview(showBackground = true)
@Composable
fun DefaultPreview() {
    // Describes a Panel named top_level whose main list holds three Buttons: caseload, cohorts and
    // referrals.
    val dynamicUiDesc: DynamicUiDesc = Gson()
        .fromJson(
            "{\n  \"class\": \"client\",\n  \"root\": {\n    \"name\": \"top_level\",\n    \"widgetType\": \"Panel\",\n    \"ui\": {\n      \"main\": [\n        {\n          \"name\": \"caseload\",\n          \"label\": \"Caseload\",\n          \"placeholder\": \"Caseload\",\n          \"widgetType\": \"Button\"\n        },\n        {\n          \"name\": \"cohorts\",\n          \"label\": \"Cohorts\",\n          \"placeholder\": \"Cohorts\",\n          \"widgetType\": \"Button\"\n        },\n        {\n          \"name\": \"referrals\",\n          \"label\": \"Referrals\",\n          \"placeholder\": \"Referrals\",\n          \"widgetType\": \"Button\"\n        }\n      ]\n    }\n  }\n}\n",
            DynamicUiDesc::class.java
        )
    val rulesEngine = RulesEngine()
    // Starts from StateInfo.default() with no model value and passes the engine's inlineParse in
    // as the parser.
    val (stateInfo, updated) = createOrUpdateDynamicUiDataModel(
        StateInfo.default(),
        dynamicUiDesc,
        TypedValue.None,
        inlineParse = rulesEngine::inlineParse,
    )
    // The !! throws if no state came back, and the second argument is an empty lambda.
    DynamicPanel(
        stateInfo!!.main.dynamicUiDataModel,
        {},
    )
    // This theme has empty content, so the panel above is drawn outside it.
    FrismKotlinTheme {
    }
}
