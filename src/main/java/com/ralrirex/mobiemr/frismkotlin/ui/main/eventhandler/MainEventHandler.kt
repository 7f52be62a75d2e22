/*
 * Central Mobius update for the main screen: each incoming MainEvent is routed by type, and every
 * branch returns a Next over the whole StateInfo. Login and register events run their own update
 * functions on the matching sub-model, and delegateEvents lifts that result back into
 * StateInfo.main. Dynamic events go to the injected DynamicEventHandler. Navigation and response
 * events build a model and effect set through createOrUpdateDynamicUiDataModel, with the rules
 * engine's inlineParse passed in as a function, and nullable or empty results are turned into
 * next, dispatch or noChange.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.eventhandler

import com.ralrirex.mobiemr.frismkotlin.rules.RulesEngine
import com.ralrirex.mobiemr.frismkotlin.ui.main.effects.MainEffect
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.model.StateInfo
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.eventhandler.DynamicEventHandler
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model.createOrUpdateDynamicUiDataModel
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.login.eventhandler.loginUpdate
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.register.eventhandler.registerUpdate
import com.spotify.mobius.Effects
import com.spotify.mobius.First
import com.spotify.mobius.Next
import javax.inject.Inject

/**
 * Holds only the two injected collaborators, so mainUpdate depends on nothing but its arguments
 * and these.
 */
class MainEventHandler @Inject constructor(
    private val rulesEngine: RulesEngine,
    private val dynamicEventHandler: DynamicEventHandler
) {


    /**
     * The when is used as an expression with no else branch, so every MainEvent subtype must be
     * covered here or the code will not compile.
     */
    fun mainUpdate(stateInfo: StateInfo, mainEvent: MainEvent): Next<StateInfo, MainEffect> {
        // main is read once, so the sub-update input and the copy inside updateModel both work
        // from the same snapshot.
        val main = stateInfo.main
        return when (mainEvent) {
            is MainEvent.LoginEvent -> {
                // The login sub-update sees only loginDataModel, and the lambda writes its new
                // model into a copy of main, leaving registerDataModel and the other fields as
                // they were.
                delegateEvents(
                    update = loginUpdate(
                        loginDataModel = main.loginDataModel,
                        loginEvent = mainEvent
                    ),
                    updateModel = { loginDataModel ->
                        stateInfo.update(main = main.copy(loginDataModel = loginDataModel))
                    }
                )
            }

            is MainEvent.RegisterEvent -> {
                // Same lifting as for login, but it replaces only registerDataModel.
                delegateEvents(
                    update = registerUpdate(
                        registerDataModel = main.registerDataModel,
                        registerEvent = mainEvent
                    ),
                    updateModel = { registerDataModel ->
                        stateInfo.update(main = main.copy(registerDataModel = registerDataModel))
                    }
                )
            }

            is MainEvent.DynamicEvent -> {
                // The dynamic handler receives the whole StateInfo rather than a sub-model, so its
                // Next is already over StateInfo and needs no lifting.
                val next = dynamicEventHandler.dynamicUpdate(
                    stateInfo = stateInfo,
                    dynamicEvent = mainEvent
                )

                when {
                    // modelUnsafe is only called after hasModel, because it throws when the Next
                    // carries no model.
                    next.hasModel() && next.hasEffects() -> {
                        Next.next(
                            next.modelUnsafe(),
                            next.effects()
                        )
                    }

                    next.hasModel() -> {
                        Next.next(
                            next.modelUnsafe()
                        )
                    }

                    next.hasEffects() -> {
                        Next.dispatch(
                            next.effects()
                        )
                    }

                    else -> {
                        Next.noChange()
                    }
                }
            }

            is MainEvent.PreviousScreenRouteRequested -> {
                // Back navigation is left to the effect handler, and the model stays as it is.
                Next.dispatch(Effects.effects(MainEffect.NavigateToPreviousScreen))
            }

            is MainEvent.NavigateToScreen -> {
                // Either part of the returned pair may be null, and below a non-null but empty
                // effect set is handled the same as null.
                val (model, effectSet) = createOrUpdateDynamicUiDataModel(
                    stateInfo = stateInfo,
                    dynamicUiDesc = mainEvent.dynamicUiDesc,
                    data = mainEvent.data,
                    inlineParse = rulesEngine::inlineParse
                )

                when {
                    // For example, a model with an empty effectSet fails this case and falls
                    // through to next(model), so no empty effect set is emitted.
                    model != null && effectSet != null && effectSet.isNotEmpty() -> {
                        Next.next(
                            model,
                            effectSet
                        )
                    }

                    model != null -> {
                        Next.next(
                            model
                        )
                    }

                    // Effects with no new model: dispatch sends them and keeps the current state.
                    effectSet != null && effectSet.isNotEmpty() -> {
                        Next.dispatch(
                            effectSet
                        )
                    }

                    else -> Next.noChange()
                }
            }

            is MainEvent.EventResponse -> {
                //When the navBack is true in the mainEvent
                //we don't want to create a new dynamicModelData with dynamic ui for the previous route
                mainEvent.effects?.toSet()
                    .let { dynamicUiDescEffects ->
                        if (mainEvent.navBack || mainEvent.redo) {
                            // navBack wins when both flags are set, and popBackUrl may return
                            // null; redo alone keeps stateInfo unchanged, so that branch always
                            // has a model and just re-sends the response effects.
                            val model = if (mainEvent.navBack) {
                                stateInfo.popBackUrl()
                            } else stateInfo

                            when {
                                model != null &&
                                        dynamicUiDescEffects != null &&
                                        dynamicUiDescEffects.isNotEmpty() -> {
                                    Next.next(
                                        model,
                                        dynamicUiDescEffects
                                    )
                                }

                                model != null -> {
                                    Next.next(
                                        model
                                    )
                                }

                                // Reached only when navBack is set and popBackUrl returned null;
                                // the response effects are still dispatched.
                                dynamicUiDescEffects != null &&
                                        dynamicUiDescEffects.isNotEmpty() -> {
                                    Next.dispatch(
                                        dynamicUiDescEffects
                                    )
                                }

                                else -> Next.noChange()
                            }
                        } else {
                            // Unlike NavigateToScreen, the response's route and dynamicRoute are
                            // passed to the builder as well.
                            val (model, effectSet) = createOrUpdateDynamicUiDataModel(
                                stateInfo = stateInfo,
                                dynamicUiDesc = mainEvent.dynamicUiDesc,
                                data = mainEvent.data,
                                route = mainEvent.route,
                                dynamicRoute = mainEvent.dynamicRoute,
                                inlineParse = rulesEngine::inlineParse
                            )

                            // Merges the builder's effects with the response's own as a set union,
                            // which drops duplicates; for example {A} and {A, B} give {A, B},
                            // while both null gives null.
                            val effects = if (
                                effectSet != null ||
                                dynamicUiDescEffects != null
                            ) {
                                (effectSet ?: emptySet()) + (dynamicUiDescEffects ?: emptySet())
                            } else {
                                null
                            }

                            when {
                                // A merged set can still be empty when both inputs were empty
                                // sets, which is why emptiness is checked as well as null.
                                model != null && effects != null && effects.isNotEmpty() -> {
                                    Next.next(
                                        model,
                                        effects
                                    )
                                }

                                model != null -> {
                                    Next.next(
                                        model
                                    )
                                }

                                effects != null && effects.isNotEmpty() -> {
                                    Next.dispatch(
                                        effects
                                    )
                                }

                                else -> Next.noChange()
                            }
                        }
                    }
            }
        }
    }

    //Maps the model of a sub-screen update into the outer model,
    //keeping the effects of the sub-screen update as they are
    private fun <T, U> delegateEvents(
        update: Next<T, MainEffect>,
        updateModel: (T) -> U
    ): Next<U, MainEffect> {
        // The four branches mirror the possible Next shapes: model with effects, model only,
        // effects only, or neither.
        return if (update.hasModel()) {
            val updateModelResult = updateModel(update.modelUnsafe())
            if (update.hasEffects()) {
                Next.next(updateModelResult, update.effects())
            } else {
                Next.next(updateModelResult)
            }
        } else {
            // Without a model, updateModel is never called and only the sub-update's effects, if
            // any, are passed through.
            if (update.hasEffects()) {
                Next.dispatch(update.effects())
            } else {
                Next.noChange()
            }
        }
    }

    /**
     * Starts the loop with the given state and no initial effects.
     */
    fun mainInit(stateInfo: StateInfo): First<StateInfo, MainEffect> {
        return First.first(stateInfo)
    }
}
