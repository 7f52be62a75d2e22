/*
 * Resets the search field by passing an empty TextFieldValue to setSelectedTextState, then copies
 * that value's selection into the range state so the two stay in step.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

class ClearSearchAction(
    private val selectedText: MutableState<TextFieldValue>,
    private val textRange: MutableState<TextRange> ,
): () -> Unit {
    override fun invoke() {
        selectedText.setSelectedTextState(TextFieldValue())
        // The selection is read back from the stored state, not built separately, so the range
        // always matches the value just set.
        val range = selectedText.getSelectedTextState().selection
        textRange.setTextRangeState(range)
    }
}
