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
     * Only Double passes; a null value or any other type is a syntax error.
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
        val resultObj: EvalResult = lhs.execute(context, ruleset, params)
        val evalValue = resultObj.evalValue
        val rhsObj = rhs.execute(context, ruleset, params)
        val evalValue2 = rhsObj.evalValue

        var assign = params
        var outcome : Any? = null
        when(type){
            // Both operands are always evaluated, so OR and AND do not short-circuit.
            RuleTokenType.PLUS ->
                outcome = checkNumType(evalValue) + checkNumType(evalValue2)
            RuleTokenType.MINUS ->
                outcome = checkNumType(evalValue) - checkNumType(evalValue2)
            RuleTokenType.MUTIPLY ->
                outcome = checkNumType(evalValue) * checkNumType(evalValue2)
            // Double division, so dividing by zero yields Infinity or NaN rather than throwing.
            RuleTokenType.DIVIDE ->
                outcome = checkNumType(evalValue) / checkNumType(evalValue2)
            RuleTokenType.OR ->
                outcome = checkBooleanType(evalValue) || checkBooleanType(evalValue2)
            RuleTokenType.AND ->
                outcome = checkBooleanType(evalValue) && checkBooleanType(evalValue2)
            RuleTokenType.XOR ->
                outcome = checkBooleanType(evalValue) xor checkBooleanType(evalValue2)
            // EEQUALS is equality; EQUALS is assignment.
            RuleTokenType.EEQUALS ->
                outcome = evalValue == evalValue2
            // Stores the right value under the left value's text, e.g. lhs "x" and rhs 2.0 give
            // params x=2.0; outcome stays null.
            RuleTokenType.EQUALS ->{
                val modParams = assign.toMutableMap()
                modParams[evalValue?.value.toString()] = evalValue2?.value
                assign = modParams.toMap()
            }
            else -> {}
        }

        return EvalResult(DynamicObject.create(outcome), context, params = assign)
    }
}
