/*
 * Holds a single TypedValue model and compares by value.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers

import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue

data class ShowContext(
    val model: TypedValue,
)
