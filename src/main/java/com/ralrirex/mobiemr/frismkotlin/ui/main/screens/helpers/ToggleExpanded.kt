/*
 * Callback taking a Boolean that sets the expanded flag to the opposite of its current value.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers

import androidx.compose.runtime.MutableState

class ToggleExpanded(private val expanded: MutableState<Boolean>): (Boolean) -> Unit {
    override fun invoke(requestedExpanded: Boolean) {
        expanded.setExpandedState(!expanded.getExpandedState())
    }

}
