package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model

import com.ralrirex.mobiemr.frismkotlin.rules.DeferredCustomRuleAction
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyPath
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.Validate
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.WidgetType

/**
 * UI presentation descriptor for a value.
 */
data class UiItem(
    val label: String,
    val widgetType: WidgetType,
    val placeholder: String = "",
    val validate: Validate = Validate.default(),
    val icon: String? = null,
    /** Options offered by the widget. */
    val availableValues: List<TypedValue>? = null,
    /** Path that [availableValues] are taken from. */
    val availableValuesSourcePath: PropertyPath = PropertyPath.root,
    /** Widget events as [DeferredCustomRuleAction]s, keyed by event name. */
    val events: Map<String, DeferredCustomRuleAction> = emptyMap(),
    val defaultValue: TypedValue? = null,
    val indexName: String? = null,
    val meta: Map<String, TypedValue>? = null,
) {
    /**
     * Factory for an item with no label and no widget; every other field takes its declared
     * default, so validation is Validate.default() and options, events and meta are absent.
     */
    companion object {
        /**
         * A new instance is built on each call, so callers never share one default object.
         */
        fun default() = UiItem(
            label      = "",
            widgetType = WidgetType.None,
        )
    }
}
