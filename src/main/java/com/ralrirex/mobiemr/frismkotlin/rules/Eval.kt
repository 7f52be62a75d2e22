package com.ralrirex.mobiemr.frismkotlin.rules

interface Eval {
    fun execute(
        context: EvalContext,
        ruleset: String? = null,
        params: Map<String, Any> = mapOf()
    ): EvalResult
    companion object {
        /**
         * Shared error thrown when a rule node gets input of the wrong shape.
         */
        fun syntaxError(): Throwable = IllegalStateException("Syntax error")
    }
}
