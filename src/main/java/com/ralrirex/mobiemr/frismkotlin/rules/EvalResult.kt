/*
 * Carries a rule step's value together with the context it produced, plus custom actions and
 * params for later steps. Its update methods return copies with a changed context, value or action
 * list. merge combines two results while keeping this result's value and context.
 */
package com.ralrirex.mobiemr.frismkotlin.rules

import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicObject
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.ui.main.model.MainDataModel
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model.DynamicUiState
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model.DynamicUiState.DynamicUiPropertyPath

data class EvalResult(
    val evalValue: TypedValue?,
    val context: EvalContext,
    val actions: List<CustomRuleAction> = listOf(),
    val params:  Params = mapOf(),
)
{
    fun update(path: DynamicUiPropertyPath, preserve: Boolean = false, upd: (DynamicUiState) -> DynamicUiState): EvalResult {
        return copy(context =context.update(path, upd)).let {
            if (preserve)
                it.copy(
                    evalValue = evalValue
                )
            else
                it
        }
    }

    fun withActions(actions: List<CustomRuleAction>): EvalResult {
        return copy(actions = actions)
    }
    /**
     * A null model or evalValue keeps the current one; the new actions are appended after the
     * existing ones.
     */
    fun update(model: MainDataModel? = null, evalValue: TypedValue? = null, actions: List<CustomRuleAction> = listOf())
        : EvalResult {
        return copy(
            evalValue = evalValue ?: this.evalValue,
            context = model?.let { context.update(it) } ?: context,
            actions = this.actions + actions
        )
    }

    /**
     * The other result's actions come first. On a params key clash this result wins, since the
     * right side of a map plus overrides: {x:1} merged into a result holding {x:2} gives x=2.
     */
    fun merge(evalResult: EvalResult): EvalResult {
        return EvalResult(
            evalValue = evalValue,
            context = context,
            actions = evalResult.actions + actions,
            params = evalResult.params + params,
        )
    }
    companion object {

        /**
         * Starts from the default context with a null value wrapped as a dynamic object.
         */
        fun default(): EvalResult {
            return EvalResult(
                evalValue = DynamicObject.create(null), context = EvalContext.default()
            )
        }
    }
}
