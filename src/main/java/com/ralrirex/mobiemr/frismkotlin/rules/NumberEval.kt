/*
 * Literal number node: checkAndConvertArgType accepts only a Double and throws a syntax error
 * otherwise, and execute returns the number as a dynamic value with the context unchanged.
 */
package com.ralrirex.mobiemr.frismkotlin.rules

import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicObject

data class NumberEval(private val value: Double) : Eval {

    override fun execute(context: EvalContext, ruleset: String?, params: Map<String, Any?>): EvalResult {
        return EvalResult(DynamicObject.create(value), context)
    }

    companion object {
        fun checkAndConvertArgType(value: Any?): NumberEval {
            return if (value is Double) NumberEval(value)
            else throw Eval.syntaxError()
        }
    }
}
