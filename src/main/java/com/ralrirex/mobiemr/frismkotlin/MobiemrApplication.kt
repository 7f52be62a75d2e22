/*
 * Application entry point that registers an activity lifecycle handler and installs
 * GlobalExceptionHandler as the default for uncaught exceptions.
 */
package com.ralrirex.mobiemr.frismkotlin

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class MobiemrApplication : Hilt_MobiemrApplication() {
    /**
     * This must be assigned before any uncaught exception occurs, because GlobalExceptionHandler
     * reads it.
     */
    lateinit var currentErrorHandler: ErrorHandler
    private val activityLifecycleHandler = ActivityLifecycleHandler(this)

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(activityLifecycleHandler)
        Thread.setDefaultUncaughtExceptionHandler(GlobalExceptionHandler(this))
    }
}
