/*
 * Fixed set of route identifiers; each constant carries only its name.
 */
package com.ralrirex.mobiemr.frismkotlin.shared.dynamic.ui

enum class Route {
    LoginScreen,
    RegisterScreen,
    SplashScreen,
    WelcomeScreen,
    DynamicScreen,
    LaunchWebView
}
