/*
 * Declares the two accessor formats, VAL and DERIVED, with no behaviour attached.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model

enum class AccessorFormat {
    VAL,
    DERIVED
}
