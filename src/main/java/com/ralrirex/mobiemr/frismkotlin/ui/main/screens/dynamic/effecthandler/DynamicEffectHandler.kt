/*
 * Links the dynamic screen's ExecuteActionsEffect to DynamicRepository. The Mobius subtype builder
 * gets a transformer that passes the stream of those effects to the repository, together with the
 * view-effect consumer. The event stream the repository returns feeds back into the loop.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.effecthandler

import com.ralrirex.mobiemr.frismkotlin.repository.dynamic.DynamicRepository
import com.ralrirex.mobiemr.frismkotlin.ui.main.effecthandler.EffectHandler
import com.ralrirex.mobiemr.frismkotlin.ui.main.effects.MainEffect
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.vieweffects.MainViewEffect
import com.spotify.mobius.functions.Consumer
import com.spotify.mobius.rx3.RxMobius
import javax.inject.Inject

class DynamicEffectHandler @Inject constructor(
    private val dynamicRepository: DynamicRepository
) : EffectHandler<MainEffect.DynamicEffect, MainEvent, MainViewEffect> {

    override fun handleEffects(
        subtypeEffectHandlerBuilder: RxMobius.SubtypeEffectHandlerBuilder<MainEffect.DynamicEffect, MainEvent>,
        viewEffectConsumer: Consumer<MainViewEffect>
    ) {
        subtypeEffectHandlerBuilder.apply {
            // Only ExecuteActionsEffect is registered here, so this handler adds no transformer
            // for any other DynamicEffect subtype.
            addTransformer(
                MainEffect.DynamicEffect.ExecuteActionsEffect::class.java
            ) {
                dynamicRepository.executeActions(it, viewEffectConsumer)
            }
        }
    }
}
