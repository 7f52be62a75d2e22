package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model

import com.google.common.collect.BiMap
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicUiDesc
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyPath
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue

/**
 * Bundles the screen's UI state with the BiMap between property paths and UI paths, so a lookup
 * works in either direction; model starts as TypedValue.None until a value is supplied.
 */
data class DynamicUiDataModel(
    val className: String,
    val uiState: DynamicUiState,
    val nameToPath: BiMap<PropertyPath, DynamicUiState.DynamicUiPropertyPath>,
    val dynamicUiDesc: DynamicUiDesc,
    val model: TypedValue = TypedValue.None
) {
    companion object {
        fun default(): DynamicUiDataModel {
            val state = DynamicUiState.default()
            // The path map is built from this same state, so its keys match the default state's
            // paths.
            return DynamicUiDataModel("", state, state.generatePathToUiPathMap(), DynamicUiDesc.default())
        }
    }
}
