/*
 * Checks how MainActivity turns view effects into toasts, and how the application routes an
 * uncaught exception to the activity in front. Host is created without a server here. Both tests
 * wait for the Welcome screen before touching the activity.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main

import android.util.Log
import com.ralrirex.mobiemr.frismkotlin.Host
import com.ralrirex.mobiemr.frismkotlin.MobiemrApplication
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicObject
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyValue
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers.MessageType
import com.ralrirex.mobiemr.frismkotlin.ui.main.vieweffects.MainViewEffect
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MessagesAndErrorsTest {
    @get:Rule
    val host = Host()

    @Test
    fun showMessageAndTheDynamicToastReachAToast() {
        host.start().awaitText("Welcome")
        // ShowMessage shows its text as a toast. A DynamicViewEffect named "toast" reads the msg
        // prop of its argument object.
        host.scenario.onActivity { it.accept(MainViewEffect.ShowMessage("Saved", MessageType.Info)) }
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        val arg = DynamicObject("", listOf(PropertyValue("msg", TypedValue.String("Hello"))))
        host.scenario.onActivity { it.accept(MainViewEffect.DynamicViewEffect("toast", arg)) }
        assertEquals("Hello", ShadowToast.getTextOfLatestToast())
        // An unknown dynamic effect name shows no new toast, so the count stays at two.
        host.scenario.onActivity { it.accept(MainViewEffect.DynamicViewEffect("beep", arg)) }
        assertEquals(2, ShadowToast.shownToastCount())
    }

    @Test
    fun anUncaughtExceptionReachesTheActivityInFront() {
        host.start().awaitText("Welcome")
        host.scenario.onActivity { activity ->
            assertSame(activity, (activity.application as MobiemrApplication).currentErrorHandler)
        }
        // The default handler is called directly on the test thread. The exception message must
        // then be logged as an error under the package tag.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        assertTrue(ShadowLog.getLogsForTag("com.ralrirex.mobiemr.frismkotlin").any { it.type == Log.ERROR && it.msg == "boom" })
    }
}
