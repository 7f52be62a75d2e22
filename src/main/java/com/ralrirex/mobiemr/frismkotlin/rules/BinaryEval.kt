/*
 * Evaluates a two-operand rule node. Both sides run against the incoming context, and then the
 * token type picks Double arithmetic, boolean logic, equality, or an assignment that stores the
 * right value into params under the left value's text. The type checks throw a syntax error when
 * an operand has the wrong kind.
 */
package com.ralrirex.mobiemr.frismkotlin.rules

import com.ralrirex.mobiemr.frismkotlin.rules.RulesEngine.RuleTokenType
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicObject
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue

@Suppress("UNCHECKED_CAST")
data class BinaryEval (
        internal val lhs: Eval,
        internal val rhs: Eval,
        private val type: RuleTokenType
): Eval{

    /**
     * Only a Double passes, so a null TypedValue or an Int value throws.
     */
    private fun checkNumType(value: TypedValue?): Double {
        val obj: Any? = value?.value
        if (obj !is Double) {
            throw Eval.syntaxError()
        }
        return obj
    }

    private fun checkBooleanType(value: TypedValue?): Boolean{
        val obj: Any? = value?.value
        if (obj !is Boolean) {
            throw Eval.syntaxError()
        }
        return obj
    }

    override fun execute(context: EvalContext, ruleset: String?, params: Params): EvalResult {
        // Both sides run against the same context and params, so effects of the left side do not
        // reach the right.
        val lhsValue = lhs.execute(context, ruleset, params).evalValue
        val rhsValue = rhs.execute(context, ruleset, params).evalValue

        var resultParams = params
        var outcome : Any? = null
        when(type){
            RuleTokenType.PLUS ->
                outcome = checkNumType(lhsValue) + checkNumType(rhsValue)
            RuleTokenType.MINUS ->
                outcome = checkNumType(lhsValue) - checkNumType(rhsValue)
            RuleTokenType.MUTIPLY ->
                outcome = checkNumType(lhsValue) * checkNumType(rhsValue)
            RuleTokenType.DIVIDE ->
                outcome = checkNumType(lhsValue) / checkNumType(rhsValue)
            // Both operands were already evaluated above, so short-circuiting only skips the
            // right-hand type check: true OR a non-Boolean gives true.
            RuleTokenType.OR ->
                outcome = checkBooleanType(lhsValue) || checkBooleanType(rhsValue)
            RuleTokenType.AND ->
                outcome = checkBooleanType(lhsValue) && checkBooleanType(rhsValue)
            RuleTokenType.XOR ->
                outcome = checkBooleanType(lhsValue) xor checkBooleanType(rhsValue)
            RuleTokenType.EEQUALS ->
                outcome = lhsValue == rhsValue
            // For example, a left value of "x" and a right value of 3.0 map x to 3.0 in params and
            // leave the outcome null.
            RuleTokenType.EQUALS ->{
                val modParams = resultParams.toMutableMap()
                modParams[lhsValue?.value.toString()] = rhsValue?.value
                resultParams = modParams.toMap()
            }
            else -> {}
        }

        // The original context is returned unchanged, and only params carry the assignments out.
        return EvalResult(DynamicObject.create(outcome), context, params = resultParams)
    }
}
