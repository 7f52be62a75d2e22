/*
 * Draws the logo drawable at a fixed 50dp with no content description, so accessibility services
 * treat it as decorative; fillMaxSize after size cannot grow it past 50dp.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.ralrirex.mobiemr.frismkotlin.R

@Composable
fun Logo() {
    Image(
        painter = painterResource(id = R.drawable.logo),
        contentDescription = null,
        modifier = Modifier
            .size(50.dp)
            .fillMaxSize(),
    )
}
