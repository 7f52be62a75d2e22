/*
 * Builds the main screen's Mobius loop view model from an event handler, an effect handler and a
 * starting StateInfo. MobiusLoopViewModel receives a loop factory, that initial state and an init
 * function that delegates to mainEventHandler.mainInit. The loop sends each event through
 * mainEventHandler.mainUpdate and each effect to a handler that mainEffectHandler builds around
 * the view-effect consumer the view model supplies.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ralrirex.mobiemr.frismkotlin.ui.main.effecthandler.MainEffectHandler
import com.ralrirex.mobiemr.frismkotlin.ui.main.effects.MainEffect
import com.ralrirex.mobiemr.frismkotlin.ui.main.eventhandler.MainEventHandler
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.model.StateInfo
import com.ralrirex.mobiemr.frismkotlin.ui.main.vieweffects.MainViewEffect
import com.spotify.mobius.MobiusLoop
import com.spotify.mobius.android.MobiusLoopViewModel
import com.spotify.mobius.functions.Consumer
import com.spotify.mobius.rx3.RxMobius

class MainViewModelFactory(
    private val mainEventHandler: MainEventHandler,
    private val mainEffectHandler: MainEffectHandler,
    private val stateInfo: StateInfo
): ViewModelProvider.Factory {
    /**
     * modelClass is not consulted; the result is always a MobiusLoopViewModel cast to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return MobiusLoopViewModel.create(
            provideLoopFactory(),
            stateInfo
        ) { model: StateInfo ->
            mainEventHandler.mainInit(model)
        } as T
    }

    /**
     * MobiusLoopViewModel calls this with its view-effect consumer, and each call yields a new
     * RxMobius loop factory wired to that consumer.
     */
    private fun provideLoopFactory(): com.spotify.mobius.functions.Function<
            Consumer<MainViewEffect>, MobiusLoop.Factory<StateInfo, MainEvent, MainEffect>
            > {
        return com.spotify.mobius.functions.Function { consumer ->
            RxMobius.loop(
                { stateInfo: StateInfo, mainEvent: MainEvent ->
                    mainEventHandler.mainUpdate(stateInfo, mainEvent)
                },
                mainEffectHandler.create(consumer)
            )
        }
    }

    /**
     * Takes T from the call site's reified type and passes its class to create.
     */
    inline fun<reified T: ViewModel> getViewModel(): T {
        return create(T::class.java)
    }

}
