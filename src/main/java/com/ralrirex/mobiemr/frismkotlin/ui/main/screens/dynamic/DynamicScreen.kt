/*
 * Shows the dynamic screen by rendering DynamicPanel with the same model and callback. The preview
 * parses a sample field list with Gson and shows the screen over a default data model.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.google.gson.Gson
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicUiDesc
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model.DynamicUiDataModel

@Composable
fun DynamicScreen(dynamicUiDataModel: DynamicUiDataModel, submit: (MainEvent.DynamicEvent) -> Unit) {
    DynamicPanel(dynamicUiDataModel, submit)
}

@Composable
@Preview("Dynamic")
fun DynamicPreview() {
    // Sample description: a "list" of fields, each with a name, a value and a type of Date, String
    // or Number.
    val body = """
{ "list": [
  {"name": "created", "value": "2022/07/12", "type": "Date"},
  {"name": "modified", "value": "2022/08/12", "type": "Date"},
  {"name": "name", "value": "mr. tester", "type": "String"},
  {"name": "height", "value": "175", "type": "Number"},
  {"name": "weight", "value": "80", "type": "Number"}
]}""".trimIndent()
    val desc = Gson().fromJson(body, DynamicUiDesc::class.java)
    // The empty lambda discards any submitted event.
    DynamicScreen(DynamicUiDataModel.default(), { })
}
