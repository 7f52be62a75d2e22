package com.ralrirex.mobiemr.frismkotlin.rules

/**
 * Executes all the args in order and returns all the actions together in a flat list.
 */
data class BlockEval(
        private val list: List<Eval>,
        val delayed: Boolean = false):Eval{

    override fun execute(context: EvalContext, ruleset: String?, params: Params): EvalResult {
        var result: EvalResult
        // Delayed blocks return a single DelayedExec holding this block and a result from the
        // current context, without running any child.
        if(delayed){
            result = context.toResult(actions =
                    listOf(CustomRuleAction.DelayedExec(this, context.toResult())))
        }else{
            result = context.toResult(params = params)
            for(eval: Eval in list){
                // Params flow from each child to the next, while each child runs against the
                // original context.
                result = eval.execute(context, params = result.params)
                        .update(actions = result.actions)
            }
        }
        return result
    }
}
