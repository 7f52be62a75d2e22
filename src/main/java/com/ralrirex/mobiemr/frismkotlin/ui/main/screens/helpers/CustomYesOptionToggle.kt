/*
 * Each call flips the shared selection flag and, if the item has an onChange deferred rule action,
 * submits that action with the new value and the base from changeBase().
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers

import com.ralrirex.mobiemr.frismkotlin.rules.DeferredCustomRuleAction
import com.ralrirex.mobiemr.frismkotlin.ui.main.events.MainEvent
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model.DynamicUiState
import kotlin.jvm.internal.Ref

class CustomYesOptionToggle(
    private val uiState: DynamicUiState,
    private val selected: Ref.ObjectRef<Boolean?>,
    private val submit: (MainEvent.DynamicEvent) -> Unit
) : () -> Unit {
    override fun invoke() {
        val action = uiState.uiItem.events["onChange"] as DeferredCustomRuleAction?
        selected.element = if (selected.element == true) false else true
        // The flag changes even when no onChange action exists; only the event is skipped.
        action?.let {
            submit(
                MainEvent.DynamicEvent.CustomDeferredActionEvent(
                    action = it,
                    base = uiState.changeBase(),
                    params = mapOf("value" to selected.element)
                )
            )
        }
    }
}
