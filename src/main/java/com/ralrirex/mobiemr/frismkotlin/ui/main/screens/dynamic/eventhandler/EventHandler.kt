/*
 * Turns one CustomRuleAction into an EvalResult for DynamicEventHandler. Most actions are
 * deferred: the context is wrapped with the params and a one-item action list, which
 * DynamicEventHandler maps to ExecuteActionsEffects. Update is applied at once by writing the
 * value and then validating the written path. Nav with validate set is deferred only when
 * validation passes.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.eventhandler

import com.ralrirex.mobiemr.frismkotlin.rules.CustomRuleAction
import com.ralrirex.mobiemr.frismkotlin.rules.EvalContext
import com.ralrirex.mobiemr.frismkotlin.rules.EvalResult
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicObject
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyPath
import com.ralrirex.mobiemr.frismkotlin.ui.main.validation.validate

/**
 * The when expression must cover every CustomRuleAction subtype, so a new subtype needs a branch
 * here. Only the Update branch uses base.
 */
fun processActions(
    context: EvalContext,
    action: CustomRuleAction,
    base: PropertyPath,
    params: Map<String, Any?>
): EvalResult {

    return when (action) {
        is CustomRuleAction.Assign -> processActionDeferred(
            context,
            action,
            params
        )

        is CustomRuleAction.Call -> processActionDeferred(context, action, params)
        is CustomRuleAction.NavBack -> processActionDeferred(context, action, params)
        is CustomRuleAction.DelayedExec -> throw NotImplementedError()
        is CustomRuleAction.Exec -> processActionDeferred(context, action, params)
        is CustomRuleAction.Get -> processActionDeferred(context, action, params)

        is CustomRuleAction.Hide, is CustomRuleAction.Show -> {
            // A missing key gives null. The cast throws if "name" holds a value that is not a
            // String.
            val name = params["name"] as String?
            if (name != null) {
                TODO()
            }

            // The context is passed back as it is, paired with an object created from null.
            EvalResult(DynamicObject.create(null), context)
        }

        is CustomRuleAction.Message -> throw NotImplementedError()
        is CustomRuleAction.New -> throw NotImplementedError()
        is CustomRuleAction.Nav -> {

            // Navigate only once validation has passed, otherwise return the validation result
            when {
                action.validate -> {
                    // validate returns the result and a pass flag. On a pass, the action is
                    // deferred on the validated context, so changes made by validation are kept.
                    // On a failure, the validation result is returned instead and the Nav action
                    // is not emitted.
                    validate(context).let { (validateEvalResult, passed) ->
                        if (passed) {
                            processActionDeferred(
                                validateEvalResult.context,
                                action,
                                params
                            )

                        } else
                            validateEvalResult
                    }
                }

                else -> processActionDeferred(context, action, params)
            }
        }

        is CustomRuleAction.NavTo -> throw NotImplementedError()
        is CustomRuleAction.PropAccess -> processActionDeferred(context, action, params)
        is CustomRuleAction.Save -> processActionDeferred(context, action, params)

        is CustomRuleAction.ServerResponse -> {
            // TODO If its Page actions, route to pushing page actions and render

            // TODO If its Page flags, update page flags

            // TODO: If there is page data, update page data
            throw NotImplementedError()
        }

        is CustomRuleAction.Update -> processUiChangeEvents(
            context,
            action,
            base,
            params
        ).run {
            // Validation checks context.base plus the action's path, and its result is merged with
            // the write result to form the return value.
            validate(this.context, this.context.base.plus(action.propertyPath)).first.merge(this)
        }
    }
}

/**
 * A missing "value" key writes null at base plus the action's property path.
 */
private fun processUiChangeEvents(
    context: EvalContext,
    actionType: CustomRuleAction.Update,
    base: PropertyPath,
    params: Map<String, Any?>
) = context.updateData(
    base.plus(
        actionType.propertyPath
    ),
    params["value"]
).toResult()

/**
 * Defers the action, with its params, to the effect handler.
 */
private fun processActionDeferred(context: EvalContext, action: CustomRuleAction, params: Map<String, Any?>) =
    context.toResult(
        params = params,
        actions = listOf(action)
    )
