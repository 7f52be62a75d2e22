package com.ralrirex.mobiemr.frismkotlin.ui.main.effects

import com.ralrirex.mobiemr.frismkotlin.rules.CustomRuleAction
import com.ralrirex.mobiemr.frismkotlin.rules.Eval
import com.ralrirex.mobiemr.frismkotlin.rules.EvalResult
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers.MessageType

/**
 * Effects are just a description of a 'side-effect' that can then be looked at and turned into events
 * If effect is like "synchronize data" then service for this job is called in effect handler. Result (or series of them)
 * from this service return as event. You then create event like MainEvent.DataSynchronized with result and include it as return
 * from handling this effect (as a list of events).
 */
sealed class MainEffect {
    /**
     * Carries no target screen, so every NavigateToScreen maps to the same view effect.
     */
    data object NavigateToScreen: MainEffect()

    object NavigateToPreviousScreen : MainEffect()

    /**
     * additionInfo defaults to null and is passed through unchanged to the view effect.
     */
    data class ShowMessage(val msg: String, val type: MessageType, val additionInfo: Any? = null) :
        MainEffect()

    /**
     * Dynamic, register and login effects are nested sealed classes so each screen's handler can
     * be bound to just its own subtype family.
     */
    sealed class DynamicEffect: MainEffect() {
        data class DelayedExecutionEffect(internal val evalResult: EvalResult, val eval: Eval) : DynamicEffect()
        data class ExecuteActionsEffect(internal val action: CustomRuleAction) : DynamicEffect()
    }

    sealed class RegisterEffect: MainEffect() {
        /**
         * Separate from LoginEffect.SavingCompleted; the handler is chosen by exact class, so the
         * two are never confused.
         */
        data object SavingCompleted: RegisterEffect()
        data class Register(val name: String, val email: String, val pass: String) : RegisterEffect()
    }

    sealed class LoginEffect: MainEffect() {
        object SavingCompleted : LoginEffect()
        object RedirectToMobiemrConnect : LoginEffect()
        data class Login(val email: String, val pass: String) : LoginEffect()
    }

}
