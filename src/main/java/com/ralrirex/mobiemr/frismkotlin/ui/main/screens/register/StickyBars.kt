/*
 * Two composables for the register screen's fixed bars: a top row with the logo and a bold title,
 * and a bottom line with the app's name in the theme's primary color.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.register

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers.Logo

/**
 * The register screen's title bar: the logo and the screen's name.
 */
@Composable
fun StickyTopBar() {
    Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        Logo()
        Text("Register Account", fontSize = 28.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(start = 12.dp))
    }
}

/**
 * The bottom bar: the app's name in plain text, tinted by whatever primary color the surrounding
 * MaterialTheme supplies.
 */
@Composable
fun StickyBottomBar() {
    Text("mobiEmr", modifier = Modifier.fillMaxWidth().padding(8.dp), color = MaterialTheme.colors.primary)
}
