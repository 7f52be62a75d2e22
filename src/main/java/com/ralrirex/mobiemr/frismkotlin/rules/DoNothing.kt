/*
 * Returns the unchanged context as a result, with no value.
 */
package com.ralrirex.mobiemr.frismkotlin.rules

data object DoNothing : Eval {
    override fun execute(context: EvalContext, ruleset: String?, params: Params): EvalResult {
        return context.toResult()
    }
}
