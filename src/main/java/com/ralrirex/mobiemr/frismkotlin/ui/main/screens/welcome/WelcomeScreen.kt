/*
 * Shows a welcome page made of a bold title, the app logo and a "GET STARTED" button, stacked in
 * one column. The screen keeps no state and never navigates by itself. On each button press it
 * builds a login-route event through ruleHelper.nav and hands it to the caller's submit callback.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.welcome

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ralrirex.mobiemr.frismkotlin.R
import com.ralrirex.mobiemr.frismkotlin.rules.RuleHelper
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.ui.Route
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers.CustomAuthButton

@Composable
fun WelcomeScreen(ruleHelper: RuleHelper, submit:(e: MainEvent.DynamicEvent)->Unit) {
    // SpaceBetween on a full-size column puts the title at the top, the button box at the bottom
    // and the logo between them, inside 20dp of vertical padding.
    Column(
        modifier = Modifier
            .padding(horizontal = 0.dp, vertical = 20.dp)
            .fillMaxSize(),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            "Welcome",
            fontSize = 32.sp, fontWeight = FontWeight.Bold
        )
        // ContentScale.Fit scales the drawable to sit inside the fixed 350dp square without
        // cropping, so its aspect ratio is kept.
        Image(
            modifier = Modifier.size(350.dp),
            painter = painterResource(id = R.drawable.logofull),
            contentDescription = "mobiEmr logo",
            contentScale = ContentScale.Fit
        )
        // The fixed 100dp height reserves the bottom slot for the button, which is anchored to the
        // box's top-start corner.
        Box (modifier = Modifier.height(100.dp), contentAlignment = Alignment.TopStart) {
            CustomAuthButton(
                label = "GET STARTED",
            ) {
                // Each click produces a new event from ruleHelper.nav, so repeated clicks submit
                // repeated events.
                submit(ruleHelper.nav(Route.LoginScreen))
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun SimpleComposablePreview() {

}
