/*
 * Passes each uncaught exception to the application's current ErrorHandler first, then logs it; if
 * no handler was ever assigned, the read throws before the log is written.
 */
package com.ralrirex.mobiemr.frismkotlin

import android.util.Log

private const val TAG = "com.ralrirex.mobiemr.frismkotlin"

class GlobalExceptionHandler(val mobiemrApplication: MobiemrApplication) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(t: Thread, e: Throwable) {
        mobiemrApplication.currentErrorHandler.error(t,e)
        Log.e(TAG, e.message, e)
    }
}
