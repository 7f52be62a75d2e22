/*
 * Callback contract that receives the failing thread and its throwable.
 */
package com.ralrirex.mobiemr.frismkotlin

interface ErrorHandler {
    fun error(t:Thread,e:Throwable)
}
