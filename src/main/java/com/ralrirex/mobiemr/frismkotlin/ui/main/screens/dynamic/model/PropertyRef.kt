/*
 * Pairs a raw value with its TypedValue and an optional ref string.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model

import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue

data class PropertyRef(val value: Any, val typedValue: TypedValue, val ref:String?=null)
