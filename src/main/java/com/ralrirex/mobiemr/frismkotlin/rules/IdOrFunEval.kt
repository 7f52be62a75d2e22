/*
 * Evaluates to a parsed property path itself rather than to the data stored at it, leaving the
 * context untouched.
 */
package com.ralrirex.mobiemr.frismkotlin.rules

import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicObject
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyPath

data class IdOrFunEval(
    val value: PropertyPath,
    private val args: List<Eval>? = null,
) : Eval {
    companion object {
        /**
         * Any name that is not a String, including null, raises the syntax error.
         */
        fun checkAndConvertArgType(name: Any?, args: List<Eval>? = null): IdOrFunEval =
            if (name is String) IdOrFunEval(PropertyPath.parse(name), args) else throw Eval.syntaxError()
    }

    override fun execute(context: EvalContext, ruleset: String?, params: Params): EvalResult {
        return EvalResult(DynamicObject.create(value), context)
    }
}
