/*
 * Draws a filled account-circle icon at a fixed 28dp size, as a composable lambda that takes no
 * parameters.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Uses the same 28dp size as MenuIcon, but each sets its own size.
 */
internal val AccountIcon: @Composable () -> Unit = {
Icon(
    imageVector = Icons.Filled.AccountCircle,
    contentDescription = "",
    modifier = Modifier.size(28.dp)
)
}
