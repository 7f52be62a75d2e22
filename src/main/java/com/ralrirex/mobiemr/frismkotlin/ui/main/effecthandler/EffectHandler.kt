package com.ralrirex.mobiemr.frismkotlin.ui.main.effecthandler

import com.ralrirex.mobiemr.frismkotlin.ui.main.effects.MainEffect
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.vieweffects.MainViewEffect
import com.spotify.mobius.functions.Consumer
import com.spotify.mobius.rx3.RxMobius

/**
 * Interface for effect handler which describes which effects are handled and converted to specific events
 */
interface EffectHandler<F: MainEffect, E: MainEvent, V: MainViewEffect> {

    /**
     * Implementations add a handler for each effect subtype they own to the shared builder; view
     * effects go to the consumer instead of becoming events.
     */
    fun handleEffects(subtypeEffectHandlerBuilder: RxMobius.SubtypeEffectHandlerBuilder<F, E>,
                      viewEffectConsumer: Consumer<V>)
}
