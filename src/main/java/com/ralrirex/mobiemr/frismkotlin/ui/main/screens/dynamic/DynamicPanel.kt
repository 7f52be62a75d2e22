/*
 * Renders a dynamic UI: DynamicPanel wraps the data model's model in a ShowContext and passes it,
 * with the current uiState and submit callback, to ShowWidget. The preview builds a description in
 * memory and turns it into a data model before drawing it.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.ralrirex.mobiemr.frismkotlin.rules.RulesEngine
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicUiDesc
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.WidgetType
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.model.StateInfo
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model.DynamicUiDataModel
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model.createOrUpdateDynamicUiDataModel
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers.ShowContext
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers.ShowWidget

@Composable
fun DynamicPanel(dynamicUiDataModel: DynamicUiDataModel, submit: (MainEvent.DynamicEvent) -> Unit) {
    val uiState = dynamicUiDataModel.uiState
    // A new context is built on every recomposition from the current model.
    val context = ShowContext(dynamicUiDataModel.model)
    ShowWidget(context, uiState, submit)
}

@Composable
@Preview("Dynamic Panel")
fun DynamicPanelPreview() {
    val defaultDesc = DynamicUiDesc.default()
    // Root becomes a Panel whose "main" slot holds one child, a copy of the default root retyped
    // as UiString.
    val panel = defaultDesc.root.copy(
        widgetType = WidgetType.Panel,
        ui = mapOf("main" to listOf(defaultDesc.root.copy(widgetType = WidgetType.UiString)))
    )
    val desc = defaultDesc.copy(root = panel)
    val re = RulesEngine()
    // Only the first component of the result is kept, and a fresh RulesEngine parses inline
    // expressions.
    val (created) = createOrUpdateDynamicUiDataModel(StateInfo.default(), desc,
        inlineParse = re::inlineParse)
    // Nothing is drawn if any link in this chain is null.
    created?.main?.dynamicUiDataModel?.let { DynamicPanel(it, {}) }
}
