package com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model

/**
 * One widget of a UI description as the server sends it; "ui" holds the nested widgets of each slot
 * and "events" the event strings, keyed by event name.
 */
data class UiItemDesc(
    val name: String,
    val widgetType: WidgetType,
    val label: String? = null,
    val placeholder: String = "",
    val validate: Validate = Validate(),
    val icon: String? = null,
    val source: String? = null,
    val defaultValue: TypedValue? = null,
    val hide: Boolean = false,
    val availableValues: List<TypedValue>? = null,
    val availableValuesSource: String? = null,
    val ui: Map<String, List<UiItemDesc>> = mapOf(),
    val events: Map<String, String> = mapOf(),
    val indexName: String? = null,
    val meta: Map<String, TypedValue>? = null,
) {
    companion object {
        /**
         * This is a placeholder with an empty name and WidgetType.None. Every other property keeps
         * its default, so it has no label, no nested items and no events.
         */
        fun default() = UiItemDesc("", WidgetType.None)
    }
}
