package com.ralrirex.mobiemr.frismkotlin

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ralrirex.mobiemr.frismkotlin.network.AccountAuthenticatorService
import com.ralrirex.mobiemr.frismkotlin.ui.main.LoginActivity
import com.ralrirex.mobiemr.frismkotlin.ui.main.MainActivity
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The host's part of running the app under Robolectric: the system binds the account authenticator
 * service that MainActivity asks for, the stand-in server runs when asked for, start() launches
 * MainActivity with intent extras, as the system would, and signIn() signs in as a user does.
 */
class Host(private val withServer: Boolean = false) : TestRule {
    val compose = createEmptyComposeRule()
    lateinit var server: standin.StandInServer
    lateinit var scenario: ActivityScenario<MainActivity>

    /**
     * Outer rule: the authenticator is bound and the server is up before the compose rule starts,
     * and after() runs only once compose has finished.
     */
    private val services = object : ExternalResource() {
        override fun before() {
            bindAuthenticatorService()
            if (withServer) server = startServer()
        }

        override fun after() {
            // scenario is lateinit and only start() sets it, so a test that never launched
            // MainActivity must skip the close.
            if (::scenario.isInitialized) scenario.close()
            // server is only set when withServer is true, so the stop needs the same guard.
            if (withServer) server.stop()
        }
    }

    override fun apply(base: Statement, description: Description): Statement =
        RuleChain.outerRule(services).around(compose).apply(base, description)

    fun start(vararg extras: Pair<String, String>) = start(
        Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java).apply { extras.forEach { (k, v) -> putExtra(k, v) } }
    )

    fun start(intent: Intent) = apply {
        // A test may call start() more than once; the earlier activity is closed before the next
        // one launches.
        if (::scenario.isInitialized) scenario.close()
        scenario = ActivityScenario.launch(intent)
    }

    /**
     * Signs in through the app's sign-in activity, its page played by SignInBrowser, which leaves the
     * account and its tokens with TokenStore; gives the activity that the sign-in opens next.
     */
    fun signIn(
        user: String = "nurse",
        password: String = "nurse123",
        intent: Intent = Intent(ApplicationProvider.getApplicationContext(), LoginActivity::class.java),
    ): Intent? {
        val controller = Robolectric.buildActivity(LoginActivity::class.java, intent).setup()
        val login = controller.get()
        // Runs the work the activity posted while it was set up, so the WebView has loaded its
        // page before SignInBrowser reads its last loaded URL.
        shadowOf(Looper.getMainLooper()).idle()
        // The !! throws if the activity holds no WebView. A refused user fails here with a
        // message, rather than waiting out settle().
        check(SignInBrowser.signIn(SignInBrowser.webView(login)!!, user, password)) { "The sign-in server refused $user" }
        // settle()'s result is ignored here, so after 10 s of waiting the steps below run even if
        // the activity never finished.
        settle { login.isFinishing }
        // The rest of the lifecycle runs so the activity doesn't outlive the call.
        // nextStartedActivity is null when the sign-in started nothing.
        controller.pause().stop().destroy()
        return shadowOf(login).nextStartedActivity
    }

    /** Lets the app run, its timers included, until the condition holds. */
    fun settle(timeoutMillis: Long = 10_000, done: () -> Boolean): Boolean {
        // The deadline is wall time, while the app's time moves 50 ms per pass. A condition that
        // already holds returns true without moving any clock.
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (!done()) {
            if (System.currentTimeMillis() > deadline) return false
            // Both clocks move together, so Compose animations and delayed looper messages both
            // make progress.
            compose.mainClock.advanceTimeBy(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        return true
    }

    /**
     * A substring match on any node of the tree, not only on whole texts.
     */
    fun shows(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    /** Waits until a node shows the text, then lets the screen settle as a user's eye would. */
    fun awaitText(text: String) {
        check(settle { shows(text) }) { "The screen never showed \"$text\"" }
        val shown = System.currentTimeMillis()
        // About 600 ms of wall time, taken in 50 ms steps of app time, so the app time that passes
        // depends on how fast each pass runs.
        settle { System.currentTimeMillis() - shown > 600 }
    }

    companion object {
        /** The port of the server address that the app's settings give. */
        fun serverPort() = android.net.Uri.parse(ApplicationProvider.getApplicationContext<Application>().getString(R.string.server_url)).port

        /**
         * Listens on the port from server_url, so the app's own requests reach it without changing
         * settings.
         */
        fun startServer() = standin.StandInServer(serverPort()).start()

        fun bindAuthenticatorService() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            // Robolectric answers bindService for this component with the binder of this one
            // running service.
            val service = Robolectric.setupService(AccountAuthenticatorService::class.java)
            shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, AccountAuthenticatorService::class.java), service.onBind(Intent())
            )
        }

        /**
         * A compose rule over a plain ComponentActivity, which the host registers for it.
         */
        fun plainCompose(): Pair<TestRule, androidx.compose.ui.test.junit4.ComposeContentTestRule> {
            val compose = androidx.compose.ui.test.junit4.createComposeRule()
            val register = object : ExternalResource() {
                override fun before() {
                    val app = ApplicationProvider.getApplicationContext<Application>()
                    val component = ComponentName(app, androidx.activity.ComponentActivity::class.java)
                    // createComposeRule launches a plain ComponentActivity, so it must be known to
                    // the package manager as a launcher activity; the register rule runs before
                    // compose.
                    shadowOf(app.packageManager).addActivityIfNotPresent(component)
                    shadowOf(app.packageManager).addIntentFilterForActivity(component,
                        android.content.IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
                }
            }
            return RuleChain.outerRule(register).around(compose) to compose
        }
    }
}
