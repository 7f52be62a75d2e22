/*
 * Wraps a button bar as a composable lazy-list item. It keeps the context, UI state, typed value
 * and event sink from construction, and its invoke passes them to CustomButtonBarWidget.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model.DynamicUiState

class CustomPanelButtonBarItem(
    private val context: ShowContext,
    private val uiState: DynamicUiState,
    private val typedValue: TypedValue,
    private val submit: (MainEvent.DynamicEvent) -> Unit,
): @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // The literal "buttons" goes in as the widget's fourth argument, next to the stored
        // constructor values.
        CustomButtonBarWidget(context, uiState, typedValue, "buttons", submit)
    }

}
