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
object ClippedValueText {
    /**
     * Single-line variant that cuts off long values at the edge with no marker, unlike the
     * ellipsis variant in TableCellText.
     */
    @Composable
    operator fun invoke(context: ShowContext, uiState: DynamicUiState, typedValue: TypedValue, availableValues: List<TypedValue>, submit: (MainEvent.DynamicEvent) -> Unit) {
        // maxLines = 1 keeps the row height fixed; Clip drops whatever does not fit.
        Text(text = typedValue.text(), fontSize = 14.sp, fontWeight = FontWeight.Normal, overflow = TextOverflow.Clip, maxLines = 1)
    }
}
