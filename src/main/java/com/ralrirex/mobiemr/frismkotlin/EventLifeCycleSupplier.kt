/*
 * Factory contract that builds an EventLifeCycle from a reset callback the caller supplies.
 */
package com.ralrirex.mobiemr.frismkotlin

interface EventLifeCycleSupplier {
    fun eventLifeCycle(reset:() ->Unit): EventLifeCycle
}
