/*
 * Shows the fixed hint "Type to filter" as 15 sp normal-weight text; it takes no arguments, unlike
 * the TypedValue renderers beside it.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Renders the "Type to filter" hint text.
 */
object FilterPlaceholder {
    @Composable
    operator fun invoke() {
        Text(text = "Type to filter", fontSize = 15.sp, fontWeight = FontWeight.Normal)
    }
}
