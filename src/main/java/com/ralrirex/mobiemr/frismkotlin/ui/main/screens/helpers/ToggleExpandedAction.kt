/*
 * Action with no arguments that sets the expanded flag to the opposite of its current value.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers

import androidx.compose.runtime.MutableState

class ToggleExpandedAction(private val expanded: MutableState<Boolean>): () -> Unit {
    override fun invoke() {
        expanded.setExpandedState(!expanded.getExpandedState())
    }

}
