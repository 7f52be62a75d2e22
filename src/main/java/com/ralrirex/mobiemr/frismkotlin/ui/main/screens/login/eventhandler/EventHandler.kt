/*
 * Pure update function for the login screen: each login event yields a new LoginDataModel, effects
 * for LoginEffectHandler, or both. Typing copies text into email or pass. A click sets
 * waitingLoginResponse and emits SavingCompleted, then Login. Successful clears the flag and
 * stores the account data.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.login.eventhandler

import com.ralrirex.mobiemr.frismkotlin.ui.main.effects.MainEffect
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.login.model.LoginDataModel
import com.spotify.mobius.Effects.effects
import com.spotify.mobius.Next

/**
 * The Login effect reads credentials from the model as it was before this event, which already
 * holds the typed text because EmailChanged and PassChanged copied it in.
 */
fun loginUpdate(loginDataModel: LoginDataModel, loginEvent: MainEvent.LoginEvent): Next<LoginDataModel, MainEffect> {
    // Next.dispatch leaves the model untouched and only emits the redirect effect. Successful
    // overwrites email with the value carried by the event.
    return when (loginEvent) {
        is MainEvent.LoginEvent.EmailChanged ->
            Next.next(loginDataModel.copy(email = loginEvent.email))
        is MainEvent.LoginEvent.PassChanged ->
            Next.next(loginDataModel.copy(pass = loginEvent.pass))
        is MainEvent.LoginEvent.ButtonClicked ->
            // update the model, show confirmation dialog and log in with the typed email and
            // password
            Next.next(
                loginDataModel.copy(waitingLoginResponse = true),
                effects(MainEffect.LoginEffect.SavingCompleted, MainEffect.LoginEffect.Login(loginDataModel.email, loginDataModel.pass))
            )
        is MainEvent.LoginEvent.RedirectToMobiemrConnect ->
            Next.dispatch(effects(MainEffect.LoginEffect.RedirectToMobiemrConnect))
        is MainEvent.LoginEvent.Successful ->
            // update the model
            Next.next(loginDataModel.copy(
                email = loginEvent.email,
                waitingLoginResponse = false,
                accountName = loginEvent.accountName,
                authToken = loginEvent.authToken
            ))
    }
}
