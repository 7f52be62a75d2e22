/*
 * Literal string node: checkAndConvertArgType rejects any non-String argument with a syntax error,
 * and execute returns the string as a dynamic value, leaving the context unchanged.
 */
package com.ralrirex.mobiemr.frismkotlin.rules

import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicObject

data class StringLiteralEval(
    private val value: String
) : Eval {

    override fun execute(context: EvalContext, ruleset: String?, params: Map<String, Any?>): EvalResult {
        return EvalResult(DynamicObject.create(value), context)
    }

    companion object {
        fun checkAndConvertArgType(name: Any?): StringLiteralEval {
            return if (name is String) StringLiteralEval(name)
            else throw Eval.syntaxError()
        }
    }
}
