/*
 * Only the resume callback does any work. When a resumed activity implements ErrorHandler, it is
 * written into MobiemrApplication's currentErrorHandler and replaces the handler stored before it.
 */
package com.ralrirex.mobiemr.frismkotlin

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Makes the activity in front the application's error handler, when it is one.
 */
class ActivityLifecycleHandler(private val mobiemrApplication: MobiemrApplication) :
    Application.ActivityLifecycleCallbacks {
    override fun onActivityResumed(activity: Activity) {
        // If the resumed activity is not an ErrorHandler, the stored handler stays as it was.
        if (activity is ErrorHandler) mobiemrApplication.currentErrorHandler = activity
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
