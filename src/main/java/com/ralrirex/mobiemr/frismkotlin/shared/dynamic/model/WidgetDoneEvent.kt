/*
 * Data-free event; being an object, one instance is shared everywhere.
 */
package com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model

object WidgetDoneEvent : WidgetEventType()
