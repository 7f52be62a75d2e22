/*
 * Renders a TypedValue's text as 14sp normal-weight text on a single line, ending in an ellipsis
 * when the text does not fit.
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
 * Compared with BoldValueText it lowers the weight from bold to normal and the line limit from two
 * to one, at the same 14sp size.
 */
internal val CardFieldText: @Composable (ShowContext, DynamicUiState, TypedValue, List<TypedValue>, (MainEvent.DynamicEvent) -> Unit) -> Unit = { context, uiState, typedValue, availableValues, submit ->
    Text(
        text = typedValue.text(),
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}
