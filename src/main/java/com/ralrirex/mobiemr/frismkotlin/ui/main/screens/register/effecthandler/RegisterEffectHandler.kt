/*
 * Connects the register screen's effects to a Mobius RxJava 3 subtype effect handler. Register
 * effects go to the security repository as a stream. SavingCompleted shows a confirmation dialog
 * through the view-effect consumer. The caller supplies the builder, and this class adds its two
 * handlers to it.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.register.effecthandler

import com.ralrirex.mobiemr.frismkotlin.repository.security.SecurityRepository
import com.ralrirex.mobiemr.frismkotlin.ui.main.effecthandler.EffectHandler
import com.ralrirex.mobiemr.frismkotlin.ui.main.effects.MainEffect.RegisterEffect
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent.RegisterEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.vieweffects.MainViewEffect.RegisterViewEffect
import com.spotify.mobius.functions.Consumer
import com.spotify.mobius.rx3.RxMobius

import javax.inject.Inject

class RegisterEffectHandler @Inject constructor(
    private val securityRepository: SecurityRepository
) : EffectHandler<RegisterEffect, RegisterEvent, RegisterViewEffect> {

    override fun handleEffects(
            subtypeEffectHandlerBuilder: RxMobius.SubtypeEffectHandlerBuilder<RegisterEffect, RegisterEvent>,
            viewEffectConsumer: Consumer<RegisterViewEffect>
    ) {
        // The transformer receives the whole observable of Register effects, not a single effect.
        // securityRepository.register must therefore return the stream of RegisterEvents that
        // feeds back into the loop.
        subtypeEffectHandlerBuilder.addTransformer(
                RegisterEffect.Register::class.java
        ) { effects ->
            securityRepository.register(effects)
        }.addAction(RegisterEffect.SavingCompleted::class.java) {
            // Runs for each SavingCompleted effect. registerUpdate emits one on every button
            // click, together with Register, and this action feeds no event back.
            viewEffectConsumer.accept(RegisterViewEffect.ShowConfirmationDialog)
        }
    }
}
