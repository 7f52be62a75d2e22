/*
 * Contract for paired start and stop calls around one event.
 */
package com.ralrirex.mobiemr.frismkotlin

interface EventLifeCycle {
    fun startEvent()
    fun stopEvent()
}
