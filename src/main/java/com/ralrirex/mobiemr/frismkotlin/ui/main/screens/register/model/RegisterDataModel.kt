/*
 * Immutable register-screen state: form fields, a pending-login flag, account name and auth token.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.register.model

data class RegisterDataModel(
    val name:String,
    val email:String,
    val pass:String,
    val waitingLoginResponse: Boolean,
    val accountName:String,
    val authToken:String)
