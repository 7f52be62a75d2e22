/*
 * Reads a property from the evaluation context instead of params; checkAndConvertArgType requires
 * a String path.
 */
package com.ralrirex.mobiemr.frismkotlin.rules

import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyPath

data class PropEval(
    private val path: PropertyPath
) : Eval {
    override fun execute(
        context: EvalContext,
        ruleset: String?,
        params: Map<String, Any?>
    ): EvalResult {
        // Match path to current screen else absolute path
        val value = context.getData(path.relative(context.base)) ?: context.getData(path)
        // The value may be null when neither lookup finds data.
        return EvalResult(value, context)
    }

    companion object {
        fun checkAndConvertArgType(path: Any?): PropEval {
            return if (path is String) PropEval(PropertyPath.parse(path))
            else throw Eval.syntaxError()
        }
    }
}
