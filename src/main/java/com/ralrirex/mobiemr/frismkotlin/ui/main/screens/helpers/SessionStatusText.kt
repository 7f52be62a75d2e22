/*
 * Renders a SessionStatus as bold 14 sp text, choosing the colour from the enum constant parsed
 * out of the TypedValue's raw value, with text() as the label.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.SessionStatus
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model.DynamicUiState

/**
 * Dynamic UI Widget renderers for TypedValue data.
 */
object SessionStatusText {
    @Composable
    operator fun invoke(context: ShowContext, uiState: DynamicUiState, typedValue: TypedValue, availableValues: List<TypedValue>, submit: (MainEvent.DynamicEvent) -> Unit) {
        // The raw value's toString() must equal a constant name exactly, or valueOf throws
        // IllegalArgumentException.
        Text(color = (SessionStatus.valueOf(typedValue.value?.toString() ?: "").let {
            when (it) {
                // Completed and Active reuse the exact ARGB values given to Fulfilled and Pending
                // in ClientSessionStatusText.
                SessionStatus.Completed -> Color(0xFF006B5E)
                SessionStatus.Active -> Color(0xFFEEBC1D)
                SessionStatus.Revoked -> Color(0xFFFF0000)
            }
        }), text = typedValue.text(), fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
}
