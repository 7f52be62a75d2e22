package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model

import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue

/**
 * A raw value together with its [TypedValue] type, format and previous value.
 */
data class UiValue(
    val value: Any?,
    val type: TypedValue,
    val format: AccessorFormat,
    val oldValue: Any? = null,
    val modified: Boolean = false,
)
