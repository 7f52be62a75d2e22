package com.ralrirex.mobiemr.frismkotlin

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ApplicationProvider
import com.ralrirex.mobiemr.frismkotlin.ui.main.LoginActivity
import com.ralrirex.mobiemr.frismkotlin.ui.main.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.Socket

/**
 * Starts the app as a user would, with Robolectric as its host (README: "Start the app"). It launches
 * MainActivity with the extras -Droute and -DdynamicRoute, lets the screen settle, prints it and
 * saves a screenshot; then it applies -Dinput, steps split by ";": "click:<text>", "type:<label>=<text>"
 * and "signin:<user>/<password>" (the sign-in page, played as a browser), printing after each the
 * screen and the latest Toast.
 * The stand-in server is started when none is running. Left out of the ordinary test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @get:Rule
    val host = Host()
    private val compose get() = host.compose
    /**
     * step numbers the printed blocks and the screenshot files. toasts holds the Toast count
     * already reported.
     */
    private var step = 0
    private var toasts = 0

    @Test
    fun launch() {
        // server is null when one already answers on the port, so finally stops only a server this
        // run started.
        val server = if (serverRunning()) null else Host.startServer()
        try {
            val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
            // An empty property adds no extra, the same as an unset one.
            System.getProperty("route")?.takeIf { it.isNotEmpty() }?.let { intent.putExtra("route", it) }
            System.getProperty("dynamicRoute")?.takeIf { it.isNotEmpty() }?.let { intent.putExtra("dynamicRoute", it) }
            host.start(intent)
            show("start")
            // Blank steps, for example from a trailing ";", are skipped. A step without ":" gets
            // an empty argument.
            System.getProperty("input").orEmpty().split(";").map { it.trim() }.filter { it.isNotEmpty() }.forEach { input ->
                val (kind, arg) = input.split(":", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
                // click takes the first node with that text or description, and scrolls to it when
                // it can. type splits at the first "=", so the label cannot contain "=" but the
                // text can. onNode needs exactly one matching text field.
                when (kind) {
                    "click" -> compose.onAllNodes(hasText(arg) or hasContentDescription(arg)).onFirst().apply { runCatching { performScrollTo() } }.performClick()
                    "type" -> compose.onNode(hasSetTextAction() and hasText(arg.substringBefore("="))).performTextInput(arg.substringAfter("="))
                    "signin" -> signIn(arg.substringBefore("/"), arg.substringAfter("/"))
                    else -> error("Unknown input: $input")
                }
                show(input)
            }
        } finally {
            server?.stop()
        }
    }

    /**
     * A successful socket connection on the port counts as a running server.
     */
    private fun serverRunning() = runCatching { Socket("localhost", Host.serverPort()).close() }.isSuccess

    /**
     * The sign-in activity that the app started, signed in through its page; then the app again, as
     * the sign-in activity opens it.
     */
    private fun signIn(user: String, password: String) {
        val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        // nextStartedActivity removes the activity it returns. Another activity there is dropped,
        // and a fresh LoginActivity intent is used instead.
        val intent = app.nextStartedActivity?.takeIf { it.component?.className == LoginActivity::class.java.name }
            ?: Intent(ApplicationProvider.getApplicationContext(), LoginActivity::class.java)
        // A returned intent is started as the next screen; null leaves the current one.
        host.signIn(user, password, intent)?.let { host.start(it) }
    }

    /**
     * Waits until the screen stops changing, then prints its semantics tree, the latest Toast when
     * one was shown since the last step, and saves a PNG.
     */
    private fun show(title: String) {
        var last = ""
        // The screen counts as settled after more than 1500 ms with no change to its printed tree.
        // The first check always counts as a change, because last starts empty.
        var stableSince = System.currentTimeMillis()
        host.settle {
            compose.waitForIdle()
            val now = compose.onRoot().printToString()
            if (now != last) { last = now; stableSince = System.currentTimeMillis() }
            System.currentTimeMillis() - stableSince > 1500
        }
        println("==== ${step}: $title\n$last")
        // Compared with the count from the previous step, so only the latest of several new Toasts
        // is printed.
        if (ShadowToast.shownToastCount() > toasts) println("toast: ${ShadowToast.getTextOfLatestToast()}")
        toasts = ShadowToast.shownToastCount()
        host.scenario.onActivity { screenshot(it, File("target/screenshots/step-${step++}.png")) }
    }

    private fun screenshot(activity: Activity, file: File) {
        val view = activity.window.decorView
        // The bitmap takes the decor view's current size. A zero width or height makes
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        PixelCopy.request(activity.window, bitmap, {}, Handler(Looper.getMainLooper()))
        // PixelCopy reports on the main looper, so idling it lets the copy finish before the
        // bitmap is written.
        shadowOf(Looper.getMainLooper()).idle()
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }
}
