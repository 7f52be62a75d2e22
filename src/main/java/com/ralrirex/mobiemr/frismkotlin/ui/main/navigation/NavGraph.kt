package com.ralrirex.mobiemr.frismkotlin.ui.main.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.ralrirex.mobiemr.frismkotlin.network.KeycloakService
import com.ralrirex.mobiemr.frismkotlin.rules.RuleHelper
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.model.StateInfo
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.DynamicScreen
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.login.LoginScreen
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.register.RegisterScreen
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.splash.SplashScreen
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.welcome.WelcomeScreen

/**
 * Every screen sends its events back through the same submit callback rather than navigating
 * directly.
 */
@Composable
fun SetupNavGraph(
    navController: NavHostController,
    stateInfo: StateInfo,
    keycloakService : KeycloakService,
    ruleHelper: RuleHelper,
    submit : (MainEvent.DynamicEvent)-> Unit) {

    // Start on the current route, or the welcome screen when none is set
    val curr = stateInfo.current?.name ?: "WelcomeScreen"

    // The start destination must equal one of the route strings registered below, so every name
    // that stateInfo.current can return needs a matching composable route here.
    NavHost(
        navController = navController,
        startDestination = curr
    ) {

        // Login, register and dynamic screens take their data model from stateInfo.main, so they
        // render whatever that state holds when this graph recomposes.
        composable(route = "LoginScreen") {
            LoginScreen(stateInfo.main.loginDataModel,ruleHelper,submit)
        }
        composable(route = "RegisterScreen") {
            RegisterScreen(stateInfo.main.registerDataModel,ruleHelper,submit)
        }
        composable(route = "WelcomeScreen") {
            WelcomeScreen(ruleHelper,submit)
        }
        composable(route = "SplashScreen") {
            SplashScreen(ruleHelper,submit)
        }

        composable(route = "DynamicScreen") {
            DynamicScreen(stateInfo.main.dynamicUiDataModel,submit)
        }
    }
}
