/*
 * Builds the single RxMobius effect transformer for the main screen, which maps effects to events
 * or to one-way view effects. create starts a fresh subtype builder, registers the shared
 * navigation and message effects itself, then hands the same builder to the login, register and
 * dynamic handlers so they can add their own subtypes. All handlers push UI actions through the
 * one view-effect consumer passed into create.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.effecthandler

import com.ralrirex.mobiemr.frismkotlin.ui.main.effects.MainEffect
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.effecthandler.DynamicEffectHandler
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.login.effecthandler.LoginEffectHandler
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.register.effecthandler.RegisterEffectHandler
import com.ralrirex.mobiemr.frismkotlin.ui.main.vieweffects.MainViewEffect
import com.spotify.mobius.functions.Consumer
import com.spotify.mobius.rx3.RxMobius
import io.reactivex.rxjava3.core.ObservableTransformer
import javax.inject.Inject

class MainEffectHandler @Inject constructor(
    private val dynamicEffectHandler: DynamicEffectHandler,
    private val loginEffectHandler: LoginEffectHandler,
    private val registerEffectHandler: RegisterEffectHandler
): EffectHandler<MainEffect, MainEvent, MainViewEffect> {

    /**
     * Call once per loop connection; each call builds a new builder, so handlers never share
     * registrations across transformers.
     */
    fun create(viewEffectConsumer: Consumer<MainViewEffect>): ObservableTransformer<MainEffect, MainEvent> {

        val connectableBuilder: RxMobius.SubtypeEffectHandlerBuilder<MainEffect, MainEvent> =
            RxMobius.subtypeEffectHandler()

        // Both steps must run before build, because the returned transformer only dispatches
        // effect classes registered on the builder up to that point.
        handleEffects(connectableBuilder, viewEffectConsumer)
        registerEffectHandlers(connectableBuilder, viewEffectConsumer)

        return connectableBuilder.build()
    }

    /**
     * The casts only narrow the declared generic types, since the builder and consumer stay the
     * same objects at runtime, letting each screen handler register its own effect subtypes.
     */
    @Suppress("UNCHECKED_CAST")
    private fun registerEffectHandlers(
        subtypeEffectHandlerBuilder: RxMobius.SubtypeEffectHandlerBuilder<MainEffect, MainEvent>,
        viewEffectConsumer: Consumer<MainViewEffect>
    ) {
        loginEffectHandler.handleEffects(
            subtypeEffectHandlerBuilder as RxMobius.SubtypeEffectHandlerBuilder<MainEffect.LoginEffect, MainEvent.LoginEvent>,
            viewEffectConsumer as Consumer<MainViewEffect.LoginViewEffect>
        )
        registerEffectHandler.handleEffects(
            subtypeEffectHandlerBuilder as RxMobius.SubtypeEffectHandlerBuilder<MainEffect.RegisterEffect, MainEvent.RegisterEvent>,
            viewEffectConsumer as Consumer<MainViewEffect.RegisterViewEffect>
        )
        // Dynamic effects may emit any MainEvent and any MainViewEffect, so only the effect type
        // is narrowed here.
        dynamicEffectHandler.handleEffects(
            subtypeEffectHandlerBuilder as RxMobius.SubtypeEffectHandlerBuilder<MainEffect.DynamicEffect, MainEvent>,
            viewEffectConsumer
        )
    }

    override fun handleEffects(
        subtypeEffectHandlerBuilder: RxMobius.SubtypeEffectHandlerBuilder<MainEffect, MainEvent>,
        viewEffectConsumer: Consumer<MainViewEffect>
    ) {
        subtypeEffectHandlerBuilder
            .addAction(MainEffect.NavigateToPreviousScreen::class.java) {
                // addAction gets no effect value because the object carries no data.
                viewEffectConsumer.accept(MainViewEffect.NavigateToPreviousScreen)
            }
            .addConsumer(MainEffect.NavigateToScreen::class.java) { screen ->
                viewEffectConsumer.accept(MainViewEffect.NavigateToScreen)
            }
            .addConsumer(MainEffect.ShowMessage::class.java) { message ->
                viewEffectConsumer.accept(
                    MainViewEffect.ShowMessage(
                        msg = message.msg,
                        type = message.type,
                        additionInfo = message.additionInfo
                    )
                )
            }
    }

}
