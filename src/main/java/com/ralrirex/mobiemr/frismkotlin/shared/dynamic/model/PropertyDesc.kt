/*
 * Describes a property by its name and the TypedValue that gives its type.
 */
package com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model

data class PropertyDesc (val name:String, val type: TypedValue)
