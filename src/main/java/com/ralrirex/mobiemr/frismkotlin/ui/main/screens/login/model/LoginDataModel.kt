/*
 * Immutable login screen state, replaced through copy() by loginUpdate on each event.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.login.model

data class LoginDataModel(
    val email: String,
    val pass: String,
    val waitingLoginResponse: Boolean,
    val accountName: String,
    val authToken: String
)
