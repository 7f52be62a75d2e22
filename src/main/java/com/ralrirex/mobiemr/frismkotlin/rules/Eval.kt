package com.ralrirex.mobiemr.frismkotlin.rules

/**
 * Named values that rules pass from one step to the next, such as the "value" of a widget change.
 */
typealias Params = Map<String, Any?>

interface Eval {
    fun execute(
        context: EvalContext,
        ruleset: String? = null,
        params: Params = mapOf()
    ): EvalResult
    companion object {
        /**
         * Shared error thrown when a rule node gets input of the wrong shape.
         */
        fun syntaxError(): Throwable = IllegalStateException("Syntax error")
    }
}
