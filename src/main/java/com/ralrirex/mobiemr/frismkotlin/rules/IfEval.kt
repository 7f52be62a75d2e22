/*
 * Models an if / else-if / else chain: the Builder collects alternating conditions and
 * expressions, checks their order, and pairs them into an IfEval. execute tests the conditions in
 * order and runs the expression paired with the first true one, or the else branch if none is
 * true. Builder calls must go addCondition then addExpression, with addElseExpression only between
 * pairs.
 */
package com.ralrirex.mobiemr.frismkotlin.rules

import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue

data class IfEval private constructor(
    private val conditionExpressions: List<ConditionalExpression>,
    private val elseExpression: Eval? = null
) : Eval {

    override fun execute(
        context: EvalContext,
        ruleset: String?,
        params: Map<String, Any?>
    ): EvalResult {
        // Conditions after the first true one are never evaluated; with pairs [false, true, true]
        // only the second expression runs.
        for (conditionExpression in conditionExpressions) {
            val (ifCondition, ifExpression) = conditionExpression
            val evalValue = ifCondition.execute(context, ruleset, params).evalValue
            // Only a boolean TypedValue equal to true selects a branch; false, null or any
            // non-boolean value falls through.
            if (evalValue is TypedValue.Boolean && evalValue.bool == true) {
                return ifExpression.execute(context, ruleset, params)
            }
        }
        // With no else branch, the context is returned unchanged.
        return elseExpression?.execute(context, ruleset, params) ?: context.toResult()
    }

    private data class ConditionalExpression(val ifCondition: Eval, val ifExpression: Eval)
    class Builder {

        /**
         * Set after a condition and cleared after its expression, so an expression without a
         * condition is rejected.
         */
        private var isExpressionExpected = false

        private val ifConditions = mutableListOf<Eval>()
        private val ifExpressions = mutableListOf<Eval>()
        private var elseExpression: Eval = DoNothing

        fun addCondition(ifCondition: Eval): Builder {
            if (isExpressionExpected) throw Eval.syntaxError()
            ifConditions.add(ifCondition)
            isExpressionExpected = true
            return this
        }

        fun addExpression(ifExpression: Eval): Builder {
            if (!isExpressionExpected) throw Eval.syntaxError()
            ifExpressions.add(ifExpression)
            isExpressionExpected = false
            return this
        }

        fun addElseExpression(elseExpression: Eval): Builder {
            if (isExpressionExpected) throw Eval.syntaxError()
            this.elseExpression = elseExpression
            return this
        }

        fun build(): IfEval {
            // Sizes differ only when the last condition never got its expression.
            if (ifConditions.size != ifExpressions.size) throw Eval.syntaxError()
            val conditionExpressions = ifConditions.zip(ifExpressions).map { (condition, expression) ->
                ConditionalExpression(condition, expression)
            }
            return IfEval(conditionExpressions, elseExpression)
        }
    }
}
