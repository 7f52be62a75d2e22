/*
 * Renders a TypedValue's text as 16sp bold text over at most two lines, with an ellipsis cutting
 * off anything longer.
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
 * Text longer than two lines at this size is truncated, not wrapped further, so the title never
 * takes more than two 16sp lines.
 */
internal val CardTitleText: @Composable (ShowContext, DynamicUiState, TypedValue, List<TypedValue>, (MainEvent.DynamicEvent) -> Unit) -> Unit = { context, uiState, typedValue, availableValues, submit ->
    Text(
        text = typedValue.text(),
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2
    )
}
