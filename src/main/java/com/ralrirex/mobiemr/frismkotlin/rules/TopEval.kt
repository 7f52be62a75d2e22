/*
 * Runs the evals for one event in sequence, each on the previous result's context and params.
 */
package com.ralrirex.mobiemr.frismkotlin.rules

data class TopEval(val eventRulesMap: Map<String, List<Eval>>) : Eval {
    override fun execute(
        context: EvalContext,
        ruleset: String?,
        params: Map<String, Any?>
    ): EvalResult {
        var result = context.toResult(params = params)
        // A null or unknown ruleset runs every list, flattened in map order; a known key with an
        // empty list runs nothing.
        val targetRules = (ruleset?.let(eventRulesMap::get)) ?: eventRulesMap.values.flatten()
        for (eval in targetRules) {
            result = eval.execute(result.context, params = result.params)
        }
        return result
    }
}
