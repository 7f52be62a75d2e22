/*
 * Drives MainActivity through Host with its server running. Each test starts at a route given as
 * key-value pairs to host.start and follows the screens by their visible text. The exception is
 * one test that calls the login and register update functions directly. Calling start with no
 * pairs lands on the Welcome screen.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ralrirex.mobiemr.frismkotlin.Host
import com.ralrirex.mobiemr.frismkotlin.ui.main.effects.MainEffect
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.login.eventhandler.loginUpdate
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.login.model.LoginDataModel
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.register.eventhandler.registerUpdate
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.register.model.RegisterDataModel
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's start and its navigation through the Mobius loop: RuleHelper.nav, DynamicEventHandler,
 * DynamicRepository, EventResponse, NavigateToScreen and the NavController.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val host = Host(withServer = true)

    @Test
    fun startsOnWelcomeAndGetStartedOpensLogin() {
        // Clicking the start button must go through the navigation path and reach the login
        // screen.
        host.start().awaitText("Welcome")
        host.compose.onNodeWithText("GET STARTED").performClick()
        host.awaitText("Login with mobiEmr Connect")
    }

    @Test
    fun theSplashScreenGoesOnToWelcome() {
        // settle must see the splash image appear. The splash then leaves on its own, and its
        // image is gone once the welcome button shows.
        host.start("route" to "SplashScreen")
        assertTrue(host.settle { host.compose.onAllNodes(hasContentDescription("SplashImage")).fetchSemanticsNodes().isNotEmpty() })
        host.awaitText("GET STARTED")
        assertTrue(host.compose.onAllNodes(hasContentDescription("SplashImage")).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun registersLoginButtonOpensLogin() {
        host.start("route" to "RegisterScreen").awaitText("Register Account")
        host.compose.onNode(hasText("Login")).performClick()
        host.awaitText("Login with mobiEmr Connect")
    }

    @Test
    fun theLoginAndRegisterButtonsSendTheTypedFields() {
        // ButtonClicked copies the typed email and password into a Login effect. The register
        // screen does the same and adds the name first.
        val login = loginUpdate(LoginDataModel("ann@x", "pw", false, "", ""), MainEvent.LoginEvent.ButtonClicked)
        assertTrue(MainEffect.LoginEffect.Login("ann@x", "pw") in login.effects())
        val register = registerUpdate(RegisterDataModel("Ann", "ann@x", "pw", false, "", ""), MainEvent.RegisterEvent.ButtonClicked)
        assertTrue(MainEffect.RegisterEffect.Register("Ann", "ann@x", "pw") in register.effects())
    }

    @Test
    fun extrasOpenADynamicScreenAndNavbackReturns() {
        // Sign-in comes before start, so the dynamic home screen opens signed in.
        host.signIn()
        host.start("route" to "DynamicScreen", "dynamicRoute" to "home_screen").awaitText("Home Screen")
        host.compose.onNodeWithText("Referrals").performClick()
        host.awaitText("Outward Referrals")
        // The first ArrowBack runs the back navigation, and history returns to the home screen.
        host.compose.onAllNodes(hasContentDescription("ArrowBack")).onFirst().performClick()
        host.awaitText("Home Screen")
    }
}
