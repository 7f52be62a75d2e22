/*
 * Renders a TypedValue's text() at 14 sp with Text's default weight and no line limit, so long
 * values wrap onto as many lines as needed.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model.DynamicUiState

/**
 * Dynamic UI Widget renderers for TypedValue data.
 */
object WrappedValueText {
    /**
     * Unlike TableCellText, it sets no maxLines, overflow or weight.
     */
    @Composable
    operator fun invoke(context: ShowContext, uiState: DynamicUiState, typedValue: TypedValue, availableValues: List<TypedValue>, submit: (MainEvent.DynamicEvent) -> Unit) {
        Text(text = typedValue.text(), fontSize = 14.sp)
    }
}
