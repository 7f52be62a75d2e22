/*
 * Renders a ClientSessionStatus as bold 14 sp text; the colour comes from parsing the TypedValue's
 * raw value into the enum, and the label comes from text().
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.ClientSessionStatus
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model.DynamicUiState

/**
 * Dynamic UI Widget renderers for TypedValue data.
 */
object ClientSessionStatusText {
    @Composable
    operator fun invoke(context: ShowContext, uiState: DynamicUiState, typedValue: TypedValue, availableValues: List<TypedValue>, submit: (MainEvent.DynamicEvent) -> Unit) {
        // valueOf is case-sensitive and throws IllegalArgumentException for any string that is not
        // a constant name, so "NoShow" parses but "noshow" does not.
        Text(color = (ClientSessionStatus.valueOf(typedValue.value?.toString() ?: "").let {
            // There is no else branch, so a new enum constant breaks compilation here until it
            // gets a colour.
            when (it) {
                ClientSessionStatus.Pending -> Color(0xFFEEBC1D)
                ClientSessionStatus.Fulfilled -> Color(0xFF006B5E)
                ClientSessionStatus.NoShow -> Color(0xFFD80CDC)
                ClientSessionStatus.Cancelled -> Color(0xFFFF0000)
            }
        }), text = typedValue.text(), fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
}
