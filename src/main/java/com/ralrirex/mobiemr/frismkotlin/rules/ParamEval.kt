/*
 * Reads a value from the call's params map by property path.
 */
package com.ralrirex.mobiemr.frismkotlin.rules

import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicObject
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyPath
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyValue

data class ParamEval(
    private val path: PropertyPath
) : Eval {
    override fun execute(
        context: EvalContext,
        ruleset: String?,
        params: Map<String, Any?>
    ): EvalResult {
        val propIterator = path.iterator()
        // The first segment's key selects the params entry; later segments walk into nested
        // DynamicObjects through getData, stopping early when a value is not a DynamicObject.
        var data = params[propIterator.next().key]
        while (data is DynamicObject && propIterator.hasNext())
            data = data.getData(propIterator.next())
        // A PropertyValue is unwrapped to its typed value; anything else, including null for a
        // missing key, goes through DynamicObject.create.
        val value = when (data) {
            is PropertyValue -> data.typedValue
            else -> DynamicObject.create(value = data)
        }
        return EvalResult(value, context)
    }

    companion object {
        fun checkAndConvertArgType(path: Any?): ParamEval {
            return if (path is String) ParamEval(PropertyPath.parse(path))
            else throw Eval.syntaxError()
        }
    }
}
