/*
 * Holds the state a rule step works on and returns changed copies instead of mutating it. Every
 * update overload ends in the MainDataModel one, so prev holds only the model from just before the
 * latest update, and modified stays true from then on. The read methods look up data values, UI
 * paths and UI state from the current model.
 */
package com.ralrirex.mobiemr.frismkotlin.rules

import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicObject
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyPath
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.ui.main.model.MainDataModel
import com.ralrirex.mobiemr.frismkotlin.ui.main.model.StateInfo
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model.DynamicUiDataModel
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model.DynamicUiState
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model.DynamicUiState.DynamicUiPropertyPath

data class EvalContext(
    val current: MainDataModel,
    val base: PropertyPath, // Root path
    val prev: MainDataModel? = null,
    val modified: Boolean = false,
) {
    fun update(path: DynamicUiPropertyPath, upd: (DynamicUiState) -> DynamicUiState) =
        update(path.iterator(), upd)
    /**
     * Rebuilds the UI state tree along the path, then swaps it into a copied dynamic UI model.
     */
    fun update(path: Iterator<Pair<String, Int>>, upd: (DynamicUiState) -> DynamicUiState): EvalContext {
        val uiState =
            current.dynamicUiDataModel.uiState.update(path, upd)
        return update(current.dynamicUiDataModel.copy(uiState = uiState))
    }

    fun update(model: MainDataModel) = copy(current = model, prev = current, modified = true)
    fun update(model: DynamicUiDataModel) =
        update(current.copy(dynamicUiDataModel = model))

    fun update(model: TypedValue) =
        update(
            current.dynamicUiDataModel.copy(
                model = model
            )
        )

    /**
     * Writes one value into the data model by path and records the change like any other update.
     */
    fun updateData(path: PropertyPath, value: Any?): EvalContext {
        return update(
            current.dynamicUiDataModel.model.updateValue(path, value)
        )
    }

    /**
     * Params goes in by name because it is the fourth constructor parameter, after actions.
     */
    fun toResult(
        evalValue: TypedValue? = null,
        params: Params = mapOf(),
        actions: List<CustomRuleAction> = listOf(),
    ) =
        EvalResult(evalValue, this, actions = actions, params)

    fun getUiPath(path: PropertyPath): DynamicUiPropertyPath {
        // Throws if the path has no entry in nameToPath or maps to another path type.
        return current.dynamicUiDataModel.nameToPath[path]!! as DynamicUiPropertyPath
    }

    fun getData(path: PropertyPath): TypedValue {
        return DynamicObject.getData(current.dynamicUiDataModel.model, path)
    }

    fun getUiState(path: DynamicUiPropertyPath): DynamicUiState {
        // Descends one nesting level per key and index pair; with keys a,b and indices 0,2 it
        // returns nested[a][0].nested[b][2]. Zip stops at the shorter list, and a missing key
        // throws.
        return path.keys.zip(path.indices).fold(current.dynamicUiDataModel.uiState) { t, key ->
            t.nested[key.first]!![key.second]
        }
    }

    companion object {
        fun default() = EvalContext(StateInfo.default().main, PropertyPath.root)
    }
}
