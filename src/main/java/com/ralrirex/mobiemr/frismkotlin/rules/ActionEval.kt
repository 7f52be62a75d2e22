/*
 * Defines a rule node that, on execute, computes a custom rule action from the context and returns
 * it as the only action of the result.
 */
package com.ralrirex.mobiemr.frismkotlin.rules

/**
 * Computes a custom rule action from the context and returns it with the result.
 */
data class ActionEval(private val deferredCustomRuleAction: DeferredCustomRuleAction): Eval {
    /**
     * This field is set on each execute call, so reading it before the first run throws.
     */
    lateinit var customRuleAction: CustomRuleAction

    override fun execute(context: EvalContext, ruleset: String?, params: Params): EvalResult {
        customRuleAction = deferredCustomRuleAction.compute(context)
        return context.toResult(actions = listOf(customRuleAction))
    }

    companion object {
        fun create(name: Any?, args: List<Eval>): ActionEval {
            // Only a String name is accepted; anything else is a syntax error.
            if (name !is String) {
                throw Eval.syntaxError()
            }
            return ActionEval(DeferredCustomRuleAction.create(name, args))
        }
    }
}
