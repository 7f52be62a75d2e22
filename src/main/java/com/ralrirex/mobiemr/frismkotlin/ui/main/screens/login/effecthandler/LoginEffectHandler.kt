/*
 * Routes login effects from the Mobius loop to their handlers. The stream of Login effects goes to
 * the security repository, whose output comes back into the loop as login events. SavingCompleted
 * and RedirectToMobiemrConnect produce no events; each becomes a one-shot view effect sent to the
 * supplied consumer.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.login.effecthandler

import com.ralrirex.mobiemr.frismkotlin.repository.security.SecurityRepository
import com.ralrirex.mobiemr.frismkotlin.ui.main.effecthandler.EffectHandler
import com.ralrirex.mobiemr.frismkotlin.ui.main.effects.MainEffect
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.vieweffects.MainViewEffect
import com.spotify.mobius.functions.Consumer
import com.spotify.mobius.rx3.RxMobius

import javax.inject.Inject

class LoginEffectHandler
@Inject
constructor(
    private val securityRepository: SecurityRepository
) : EffectHandler<MainEffect.LoginEffect, MainEvent.LoginEvent, MainViewEffect.LoginViewEffect> {
    override fun handleEffects(
        subtypeEffectHandlerBuilder: RxMobius.SubtypeEffectHandlerBuilder<MainEffect.LoginEffect, MainEvent.LoginEvent>,
        viewEffectConsumer: Consumer<MainViewEffect.LoginViewEffect>
    ) {
        // The transformer gets the whole observable of Login effects rather than one effect at a
        // time, so how overlapping logins are combined is decided inside securityRepository.login.
        subtypeEffectHandlerBuilder
            .addTransformer(MainEffect.LoginEffect.Login::class.java) { loginObservable ->
                securityRepository.login(loginObservable)
            }
            .addAction(MainEffect.LoginEffect.SavingCompleted::class.java) {
                // Actions return nothing to the loop, so the dialog is driven through the
                // view-effect channel and not through LoginDataModel.
                viewEffectConsumer.accept(MainViewEffect.LoginViewEffect.ShowConfirmationDialog)
            }
            .addAction(MainEffect.LoginEffect.RedirectToMobiemrConnect::class.java) {
                viewEffectConsumer.accept(MainViewEffect.LoginViewEffect.RedirectToMobiemrConnect)
            }
    }
}
