package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.eventhandler

import com.ralrirex.mobiemr.frismkotlin.rules.CustomRuleAction
import com.ralrirex.mobiemr.frismkotlin.rules.EvalContext
import com.ralrirex.mobiemr.frismkotlin.rules.RulesEngine
import com.ralrirex.mobiemr.frismkotlin.ui.main.effects.MainEffect
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.model.StateInfo
import com.spotify.mobius.Next
import com.spotify.mobius.Next.dispatch
import com.spotify.mobius.Next.next
import com.spotify.mobius.Next.noChange
import javax.inject.Inject

/**
 * An event handler class that handles.
 * - User data change event eg clicks, input update
 * - Rules change and client page actions events .. User actions generate actions, actions generate actions
 */
class DynamicEventHandler @Inject constructor(
    private val rulesEngine: RulesEngine
) {

    fun dynamicUpdate(
        stateInfo: StateInfo,
        dynamicEvent: MainEvent.DynamicEvent
    ): Next<StateInfo, MainEffect> {
        // Every branch evaluates against the current main state, rooted at the event's base path.
        val evalContext = EvalContext(stateInfo.main, dynamicEvent.base)

        val evalResult = when (dynamicEvent) {
            is MainEvent.DynamicEvent.CustomActionEvent -> {
                processActions(
                    evalContext,
                    dynamicEvent.action,
                    dynamicEvent.base,
                    dynamicEvent.params
                )
            }

            is MainEvent.DynamicEvent.CustomDeferredActionEvent -> {
                // A deferred action is resolved only now, against the current context, so it sees
                // the latest data rather than data from when the event was built.
                val action = dynamicEvent.action.compute(evalContext)
                processActions(evalContext, action, dynamicEvent.base, dynamicEvent.params)
            }

            is MainEvent.DynamicEvent.CustomErrorEvent -> {
                /*
                TODO
                - Push the error to a dynamic list of errors
                - Push error to field as a result of error type... Gets triggered by user pressing validate

                1. Nav back to where you were to validate errors (the page the call came from)
                    - Then push errors to directly to where they belong dynamically and return false probably piping the message back
                    - This page's UTID must be the same as the calling screen

                 2. False is NOT returned yet.. You have to wait for NavBack

                 3. Push specially created Message errors to error field and dont clear it (NavBack unnecessary)
                 */
                evalContext.toResult(
                    actions = listOf(
                        CustomRuleAction.Message(dynamicEvent.message),
                        CustomRuleAction.NavBack
                    )
                )
            }

            is MainEvent.DynamicEvent.CustomMultiActionEvent -> {
                /*
                1. Assume success
                2. Process all actions assuming success
                3. While processing, anytime evaluation returns false, jump out of the loop and block the success call
                 */
                throw NotImplementedError()
            }

            is MainEvent.DynamicEvent.CustomValidationEvent -> {
                // Marks the data at the event base as invalid with the event message
                val currentData = evalContext.getData(dynamicEvent.base)

                (if (currentData != null)
                    evalContext.updateData(
                        dynamicEvent.base,
                        currentData.updateValidity(dynamicEvent.message, false)
                    )
                else evalContext).toResult()
            }
        }

        // The branch result is merged after the rules run, so its actions and context changes are
        // kept alongside what the rules engine produced.
        return evalResult.run {

            // Process rules
            var result = rulesEngine.execute(context)

            // The rules-engine result is merged with the branch result, combining the data and
            // actions from both.
            result = result.merge(this)

            // State is written only when the context reports a change, and effects are dispatched
            // only when actions exist; with neither, noChange keeps the model untouched.
            if (result.context.modified && result.actions.isNotEmpty())
                next(
                    stateInfo.update(
                        main = result.context.current
                    ),
                    result.actions.map {
                        // Each action becomes its own effect, and toSet drops actions that compare
                        // equal, so duplicates run once.
                        MainEffect.DynamicEffect.ExecuteActionsEffect(it)
                    }.toSet()
                )
            else if (result.context.modified)
                next(
                    stateInfo.update(
                        main = result.context.current
                    )
                )
            else if (result.actions.isNotEmpty())
                // Actions without a data change dispatch effects while keeping the current state.
                dispatch(
                    result.actions.map {
                        MainEffect.DynamicEffect.ExecuteActionsEffect(it)
                    }.toSet()
                )
            else noChange()
        }
    }
}
