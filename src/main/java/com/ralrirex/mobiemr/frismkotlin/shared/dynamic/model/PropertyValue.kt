/*
 * Pairs a property name with its typed value, which defaults to TypedValue.None.
 */
package com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model

data class PropertyValue( val name:String, val typedValue: TypedValue = TypedValue.None)
