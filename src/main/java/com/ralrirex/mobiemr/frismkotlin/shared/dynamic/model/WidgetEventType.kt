/*
 * Sealed root of widget events, so a when over it can be exhaustive.
 */
package com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model

sealed class WidgetEventType
