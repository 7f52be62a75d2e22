/*
 * Defines a Mobius update function that answers every event with Next.noChange(), so the model
 * stays as given and no effects are dispatched.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.viewmodel

import com.ralrirex.mobiemr.frismkotlin.ui.main.effects.MainEffect
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.model.StateInfo
import com.spotify.mobius.Next

fun update(stateInfo: StateInfo, mainEvent: MainEvent): Next<StateInfo, MainEffect> {
    return Next.noChange()
}
