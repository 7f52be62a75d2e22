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
 * Renders the value as 16sp bold text on a single line, cut off with an ellipsis when too long. It
 * differs from CardTitleText only in allowing one line instead of two.
 */
internal val SingleLineTitleText: @Composable (ShowContext, DynamicUiState, TypedValue, List<TypedValue>, (MainEvent.DynamicEvent) -> Unit) -> Unit = { context, uiState, typedValue, availableValues, submit ->
    Text(
        text = typedValue.text(),
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}
