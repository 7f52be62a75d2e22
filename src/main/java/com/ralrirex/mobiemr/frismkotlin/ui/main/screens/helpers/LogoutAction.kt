/*
 * Wraps LoggedAccountHolder.logout as a no-argument callback that UI elements can invoke.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers

import com.ralrirex.mobiemr.frismkotlin.network.LoggedAccountHolder

class LogoutAction(private val loggedUser : LoggedAccountHolder) : () -> Unit {
    override fun invoke() {
        loggedUser.logout()
    }
}
