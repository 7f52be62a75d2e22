/*
 * Sealed set of one-off effects that main-screen logic sends to its UI: navigation, messages,
 * named dynamic effects, and login and registration outcomes, so handlers can match them
 * exhaustively with when.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.vieweffects

import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicObject
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers.MessageType

sealed class MainViewEffect {
    data object NavigateToScreen : MainViewEffect()
    object NavigateToPreviousScreen : MainViewEffect()
    data class ShowMessage(
        val msg: String,
        val type: MessageType,
        val additionInfo: Any? = null,
    ) : MainViewEffect()
    /**
     * Not a data class, so two instances compare by identity even when name and argument are
     * equal.
     */
    class DynamicViewEffect(
        val name: String,
        val arg: DynamicObject? = null,
    ) : MainViewEffect()
    sealed class LoginViewEffect: MainViewEffect() {
        object ShowConfirmationDialog: LoginViewEffect()
        object RedirectToMobiemrConnect: LoginViewEffect()
        object LoginSuccess: LoginViewEffect()
    }
    sealed class RegisterViewEffect: MainViewEffect() {
        object ShowConfirmationDialog: RegisterViewEffect()
        object RegisterSuccess: RegisterViewEffect()
    }
}
