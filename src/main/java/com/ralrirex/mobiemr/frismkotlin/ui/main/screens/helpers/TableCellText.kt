/*
 * Renders a TypedValue as a single 14 sp normal-weight line, ending an overlong value with an
 * ellipsis rather than wrapping it or cutting it off bare.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model.DynamicUiState

/**
 * Dynamic UI Widget renderers for TypedValue data.
 */
object TableCellText {
    /**
     * With maxLines = 1, any text wider than the available space is shortened and ends in an
     * ellipsis marker.
     */
    @Composable
    operator fun invoke(context: ShowContext, uiState: DynamicUiState, typedValue: TypedValue, availableValues: List<TypedValue>, submit: (MainEvent.DynamicEvent) -> Unit) {
        // A null value renders as empty text.
        Text(text = typedValue.text(), fontSize = 14.sp, fontWeight = FontWeight.Normal, overflow = TextOverflow.Ellipsis, maxLines = 1)
    }
}
