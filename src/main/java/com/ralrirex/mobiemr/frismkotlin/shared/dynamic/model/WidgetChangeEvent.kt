/*
 * Event carrying a widget's new value, which may be null.
 */
package com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model

data class WidgetChangeEvent(val value: Any?) : WidgetEventType()
