/*
 * Shows a full-screen splash image on the primary colour for two seconds, then sends a navigation
 * event to the welcome screen. A remembered flag is cleared after the delay. The recomposition
 * that follows swaps the image for a one-time effect that submits the event.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.ralrirex.mobiemr.frismkotlin.R
import com.ralrirex.mobiemr.frismkotlin.rules.RuleHelper
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.ui.Route
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.theme.PrimaryColor
import kotlinx.coroutines.delay

@Composable
fun SplashScreen(
    ruleHelper: RuleHelper,
    submit: (MainEvent.DynamicEvent) -> Unit) {
        // Remembered across recompositions so the value set by the timer is kept; true means the
        // splash image is still shown.
        val state = remember {
        mutableStateOf(true)
    }
    // Keyed on Unit, so the 2000 ms timer starts once when the screen enters composition and is
    // cancelled if it leaves first.
    LaunchedEffect(Unit){
        delay(2000)
        state.value = false
    }
    Column(modifier = Modifier
        .fillMaxSize()
        .background(PrimaryColor)
        ,verticalArrangement = Arrangement.Top
        ,horizontalAlignment = Alignment.Start) {
        if(state.value){
            Image(painter = painterResource(id = R.drawable.splash)
                , contentDescription ="SplashImage"
                , modifier = Modifier
                    .fillMaxSize())
        }else{
            // Submitted once when the timer has run out, not again on each recomposition.
            LaunchedEffect(Unit) {
                // The event to submit is built by ruleHelper.nav from the target route.
                submit(ruleHelper.nav(Route.WelcomeScreen))
            }
        }
    }
}
