/*
 * Turns streams of login and register effects into result events by sending each email and
 * password pair to UserService.me and mapping the reply to an event.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.security

import com.ralrirex.mobiemr.frismkotlin.ui.main.effects.MainEffect
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import io.reactivex.rxjava3.core.Observable
import java.util.Base64
import javax.inject.Inject

class SecurityRepository @Inject constructor(
    val userService: UserService
    ) {

    /**
     * flatMap starts one request per effect, so several requests can run at once and their events
     * may arrive out of order; an empty reply gives no event.
     */
    fun login( e : Observable<MainEffect.LoginEffect.Login>  ) : Observable<MainEvent.LoginEvent> {

        return e
                .flatMap { callServer( it ) }
                .map { processLogin( it ) }
    }

    /**
     * Same pipeline as login, for register effects.
     */
    fun register( e : Observable<MainEffect.RegisterEffect.Register>  ): Observable<MainEvent.RegisterEvent> {

        return e
                .flatMap { callServerRegister( it ) }
                .map { processRegister( it ) }
    }

    private fun callServer(e: MainEffect.LoginEffect.Login): Observable<String> {
        // Joins email and password with a colon and Base64-encodes the result, so email a and pass
        // b give "YTpi".
        val toBase64 = Base64.getEncoder().encodeToString("${e.email}:${e.pass}".encodeToByteArray())
        return userService.me( toBase64 ).toObservable();
    }

    private fun callServerRegister(e: MainEffect.RegisterEffect.Register): Observable<String> {
        val toBase64 = Base64.getEncoder().encodeToString("${e.email}:${e.pass}".encodeToByteArray())
        return userService.me( toBase64 ).toObservable();
    }

    fun processLogin( json : String) : MainEvent.LoginEvent {
        return MainEvent.LoginEvent.Successful("","","");
    }

    fun processRegister( json : String) : MainEvent.RegisterEvent {
        return MainEvent.RegisterEvent.Successful("","","");
    }

}
