/*
 * Renders a TypedValue's text as 14sp normal-weight text with no line limit and no overflow
 * setting.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model.DynamicUiState

/**
 * Unlike the card helpers, a long value wraps onto as many lines as it needs and is never cut with
 * an ellipsis, so the height of whatever holds it grows with the text.
 */
internal val ListValueText: @Composable (ShowContext, DynamicUiState, TypedValue, List<TypedValue>, (MainEvent.DynamicEvent) -> Unit) -> Unit = { context, uiState, typedValue, availableValues, submit ->
    Text(
        text = typedValue.text(),
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal
    )
}
