/*
 * Runs when a dropdown entry is picked. It writes the entry's text into the field, submits the
 * item's onChange rule if one is configured, and then collapses the list. Because of this order,
 * the field already holds the chosen text when the event is sent.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.ralrirex.mobiemr.frismkotlin.rules.DeferredCustomRuleAction
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model.DynamicUiState

class SelectItemAction(
    private val itemValue: String,
    private val uiState: DynamicUiState,
    private val submit:(MainEvent.DynamicEvent)->Unit,
    private val item: TypedValue.Object,
    private val selectedText: MutableState<TextFieldValue>,
    private val expanded: MutableState<Boolean>,
):()->Unit {
    override fun invoke() {
        // TextRange(length) is a collapsed caret at the end of the text, so for "abc" it sits at
        // position 3.
        selectedText.setSelectedTextState(TextFieldValue(itemValue, selection = TextRange(itemValue.length)))
        // When there is no onChange entry the result is null and no event is sent. A non-null
        // entry of another type makes the cast throw.
        val deferredAction = uiState.uiItem.events["onChange"] as DeferredCustomRuleAction?
        if (deferredAction != null) {
            submit(
                MainEvent.DynamicEvent.CustomDeferredActionEvent(
                    action = deferredAction,
                    base = uiState.changeBase(),
                    params = mapOf("value" to item)
                )
            )
        }
        // Runs whether or not an event was submitted.
        expanded.setExpandedState(false)
    }

}
