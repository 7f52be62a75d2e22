/*
 * Wraps any Throwable in an Error-type ShowMessage effect that carries the throwable; a null
 * message becomes an empty string.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers

import com.ralrirex.mobiemr.frismkotlin.ui.main.effects.MainEffect

fun Throwable.toMobiEmrErrorMessage(): MainEffect.ShowMessage {
    return MainEffect.ShowMessage(
        msg = message ?: "",
        type = MessageType.Error,
        additionInfo = this,
    )
}
