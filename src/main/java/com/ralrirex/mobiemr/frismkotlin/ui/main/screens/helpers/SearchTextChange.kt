/*
 * Handles each edit of the search field. It sets the expanded flag, then stores the new value's
 * selection and then the value itself in their shared states.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

class SearchTextChange(
    private val expanded: MutableState<Boolean>,
    private val textRange: MutableState<TextRange>,
    private val selectedText: MutableState<TextFieldValue>,
): (TextFieldValue) -> Unit {
    override fun invoke(value: TextFieldValue) {
        // Every edit passes true, whatever the flag held before, so typing always asks for the
        // list to open.
        expanded.setExpandedState(true)
        textRange.setTextRangeState(value.selection)
        selectedText.setSelectedTextState(value)
    }

}
