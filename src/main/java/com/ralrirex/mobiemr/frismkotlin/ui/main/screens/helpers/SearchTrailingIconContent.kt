/*
 * Picks the search field's trailing icon from the current text: a clickable cancel icon when text
 * is present, otherwise a search icon. A click on the cancel icon runs a ClearSearchAction over
 * the same two states.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers

import androidx.compose.foundation.clickable
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

class SearchTrailingIconContent(
    private val selectedText: MutableState<TextFieldValue>,
    private val textRange: MutableState<TextRange>,
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        if (selectedText.getSelectedTextState().text.isNotEmpty()) {
            // remember keeps one ClearSearchAction across recompositions, built from the state
            // objects seen first.
            Icon(
                imageVector = Icons.Filled.Cancel, contentDescription = "clear icon",
                modifier = Modifier.clickable(
                    onClick = remember { ClearSearchAction(selectedText, textRange) }
                )
            )
        } else {
            // Empty text, for example right after a clear, ends up in this branch.
            IconImage(name = "icons.Filled.Search")
        }
    }

}
