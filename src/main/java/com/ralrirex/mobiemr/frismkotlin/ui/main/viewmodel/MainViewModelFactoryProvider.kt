/*
 * Injectable holder for the main screen's event and effect handlers; from pairs them with a
 * caller-chosen initial StateInfo and builds a new MainViewModelFactory on each call.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.viewmodel

import com.ralrirex.mobiemr.frismkotlin.ui.main.effecthandler.MainEffectHandler
import com.ralrirex.mobiemr.frismkotlin.ui.main.eventhandler.MainEventHandler
import com.ralrirex.mobiemr.frismkotlin.ui.main.model.StateInfo
import javax.inject.Inject

class MainViewModelFactoryProvider @Inject constructor(
    private val mainEventHandler: MainEventHandler,
    private val mainEffectHandler: MainEffectHandler
) {
    fun from(stateInfo: StateInfo): MainViewModelFactory {
        return MainViewModelFactory(
            mainEventHandler, mainEffectHandler, stateInfo
        )
    }
}
