package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Draws a 28dp filled menu icon, labelled "Menu" for accessibility services.
 */
internal val MenuIcon: @Composable () -> Unit = {
Icon(
    imageVector = Icons.Filled.Menu,
    contentDescription = "Menu",
    modifier = Modifier.size(28.dp)
)
}
