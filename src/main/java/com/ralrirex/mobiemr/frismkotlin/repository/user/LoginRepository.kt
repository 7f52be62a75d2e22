/*
 * Turns a stream of login effects into login events. Each effect triggers a password-grant call
 * through LoginService, and each response string from the server is wrapped as a Successful event.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.user

import android.util.Log
import com.ralrirex.mobiemr.frismkotlin.ui.main.effects.MainEffect
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.utils.LoginUtils
import io.reactivex.rxjava3.core.Observable
import javax.inject.Inject

class LoginRepository @Inject constructor(
    val loginService: LoginService,
    val loginUtils: LoginUtils
) {
    /**
     * flatMap merges the responses from overlapping logins, so they may arrive out of order, and
     * an error from any call ends the returned stream.
     */
    fun login(e: Observable<MainEffect.LoginEffect.Login>): Observable<MainEvent.LoginEvent> =
        e.flatMap { callServer(it) }
            .map { processLogin(it) }

    private fun callServer(e: MainEffect.LoginEffect.Login) =
        with(e) {
            loginService.loginUser(email, pass, grantType = "password",
                authorization = loginUtils.getClientAuthorizationHeader()).toObservable()
        }

    fun processLogin(json: String) : MainEvent.LoginEvent {
        Log.i("TokenFromServer", "Token received")
        // The raw response goes in the third slot, and the first two are passed empty.
        return MainEvent.LoginEvent.Successful("", "", json)
    }
}
