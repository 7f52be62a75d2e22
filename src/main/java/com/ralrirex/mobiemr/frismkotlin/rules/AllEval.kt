package com.ralrirex.mobiemr.frismkotlin.rules

import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicObject

/**
 * Executes the first argument, or returns an empty result when there is none.
 */
data class AllEval(private val list: List<Eval>): Eval {
    /**
     * The loop returns on its first element, so later evals never run.
     */
    override fun execute(context: EvalContext, ruleset: String?, params: Params): EvalResult {
        val result = EvalResult(DynamicObject.create(null), context)
        for (eval in list) {
            // The result's context is the incoming context, and ruleset and params are not passed
            // on.
            return eval.execute(result.context)
        }
        return result
    }
}
