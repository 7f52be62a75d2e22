/*
 * Checks a form's dynamic UI state tree against its data and folds the outcome into a
 * rule-evaluation result. validate starts from the root UI state and root data. validateUiState
 * recurses depth-first through nested states and applies the required, regex, length and range
 * rules per field. Each failing field gets its message stored on its value and appended to a
 * shared error string. A property path limits the checks to the matching state, but recursion
 * still visits all states.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.validation

import com.ralrirex.mobiemr.frismkotlin.rules.CustomRuleAction
import com.ralrirex.mobiemr.frismkotlin.rules.EvalContext
import com.ralrirex.mobiemr.frismkotlin.rules.EvalResult
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicObject.Companion.getData
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyPath
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.isNullOrEmpty
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model.DynamicUiState

internal class MainValidationHandler

/**
 * Returns the evaluation result together with whether validation passed.
 */
internal fun validate(
    context: EvalContext,
    propertyPath: PropertyPath? = null,
): Pair<EvalResult, Boolean> {
    val (newData, errMsg) = validateUiState(
        uiState = context.getUiState(DynamicUiState.DynamicUiPropertyPath.root),
        value = Pair(context.getData(PropertyPath.root), null),
        propertyPath = propertyPath,
    )
    // A null error string means no field in scope failed.
    val isValid = errMsg == null
    // A null data tree leaves the context untouched. Otherwise the data is written back even when
    // invalid, so per-field flags reach the state. Only a whole-form check, with no property path,
    // adds the message action.
    return Pair(
        if (newData == null) context.toResult()
        else if(isValid) context.update(newData).toResult()
        else if(propertyPath == null) context.update(newData).toResult(
            actions = listOf(CustomRuleAction.Message("form details not valid"))
        )
        else context.update(newData).toResult(), isValid
    )
}

internal fun validateUiState(
    uiState: DynamicUiState,
    value: Pair<TypedValue?, String?>,
    propertyPath: PropertyPath? = null,
): Pair<TypedValue?, String?> {
    // validityErr stays null until a field fails, then gains one line per failed rule.
    var (data, validityErr) = value
    // Nested states are validated first, threading the accumulated data and errors through.
    uiState.nested.flatMap { it.value }.forEach { state ->
        with(validateUiState(state, data to validityErr, propertyPath)) {
            data = this.first
            validityErr = this.second
        }
    }
    // With no property path every state is checked; otherwise only the state whose sourcePath
    // equals it.
    if (propertyPath == null || propertyPath == uiState.sourcePath) {
        var uiStateData: TypedValue? =
            try { data?.getData(uiState.sourcePath) } catch (_: Exception) { TypedValue.None }
        val required = uiState.uiItem.validate.required ?: false
        val isValid =
            if (required && uiStateData.isNullOrEmpty()) {
                false
            } else true
        var uiStateValidityErr = ""
        // For example, a required field labelled Age with no value adds "Age is required." and a
        // newline.
        if (!isValid) uiStateValidityErr += "${uiState.uiItem.label} is required.\n"
        // Kinds without format rules pass or fail on the required check alone.
        val uiStateValid = when (uiStateData) {
            is TypedValue.Boolean, is TypedValue.Enum, is TypedValue.Error,
            is TypedValue.Key, TypedValue.None, is TypedValue.Object,
            is TypedValue.List, is TypedValue.Date, is TypedValue.Path,
            is TypedValue.Set -> isValid
            is TypedValue.String, is TypedValue.Text -> {
                // Empty strings and text become null, so the regex check passes and the length
                // rule is tested against 0.
                val value = if(uiStateData is TypedValue.String && !uiStateData.str.isNullOrEmpty()) uiStateData.str
                else if (uiStateData is TypedValue.Text && !uiStateData.txt.isNullOrEmpty()) uiStateData.txt else null
                val matchesRegex = uiState.uiItem.validate.regex
                    ?.let { regex -> (value == null) || value.matches(regex = Regex(regex)) }
                    ?: true
                if(!matchesRegex)
                    uiStateValidityErr += "${uiState.uiItem.label} does not match required format.\n"
                val isLengthValid = uiState.uiItem.validate.length?.let { range ->
                    range.inRange(value?.length ?: 0)
                } ?: true
                if(!isLengthValid)
                    uiStateValidityErr += "${uiState.uiItem.label} does not meet the length requirement " +
                        "${uiState.uiItem.validate.length?.min} to " +
                        "${uiState.uiItem.validate.length?.max}.\n"
                isValid && matchesRegex && isLengthValid
            }
            is TypedValue.Number -> {
                // The number counts as absent only if its string form is empty; the regex is
                // matched against that string form.
                val value = uiStateData.takeUnless { it.num.toString().isEmpty() }?.num
                val matchesRegex = uiState.uiItem.validate.regex
                    ?.let { regex -> (value == null) || Regex(regex).matches(value.toString()) }
                    ?: true
                if(!matchesRegex)
                    uiStateValidityErr += "${uiState.uiItem.label} does not match required format.\n"
                val isRangeValid = uiState.uiItem.validate.range?.let { range ->
                    value == null || range.inRange(value)
                } ?: true
                if(!isRangeValid)
                    uiStateValidityErr += "${uiState.uiItem.label} does not meet the range requirement " +
                        "${uiState.uiItem.validate.range?.min} to " +
                        "${uiState.uiItem.validate.range?.max}.\n"
                isValid && matchesRegex && isRangeValid
            }
            else -> isValid
        }

        // A valid field still flagged invalid from an earlier run has its flag and message cleared
        // and written back.
        if (uiStateValid) {
            if (uiStateData?.valid == false) {
                uiStateData = uiStateData.updateValidity("", true)
                data = data?.updateValue(uiState.sourcePath, uiStateData)
            }
        } else {
            // The combined message is stored on the field's value and appended to the shared
            // error, turning a null accumulator into that message.
            uiStateData = uiStateData?.updateValidity(uiStateValidityErr, false)
            data?.let {
                data = it.updateValue(uiState.sourcePath, uiStateData)
                val dataErr = ""
                validityErr = "${validityErr ?: dataErr}$uiStateValidityErr"
            }
        }
    }
    return Pair(data, validityErr)
}
