package com.ralrirex.mobiemr.frismkotlin

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.ralrirex.mobiemr.frismkotlin.network.AccountAuthenticatorService
import com.ralrirex.mobiemr.frismkotlin.ui.main.MainActivity
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The host's part of starting the app under Robolectric: the system binds the account authenticator
 * service that MainActivity asks for, then MainActivity starts with the given intent extras.
 */
class Host(vararg extras: Pair<String, String>, private val withServer: Boolean = false) : TestRule {
    /** The stand-in server, at the address the app's settings give, while the test runs. */
    lateinit var server: standin.StandInServer
    val compose = AndroidComposeTestRule(
        ActivityScenarioRule<MainActivity>(
            Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java).apply { extras.forEach { (k, v) -> putExtra(k, v) } }
        )
    ) { rule -> var activity: MainActivity? = null; rule.scenario.onActivity { activity = it }; activity!! }

    private val services = object : ExternalResource() {
        override fun before() {
            bindAuthenticatorService()
            if (withServer) server = startServer()
        }

        override fun after() {
            if (withServer) server.stop()
        }
    }

    /** Waits, idling the app, until a node shows the text. */
    fun awaitText(text: String, timeoutMillis: Long = 10_000) = compose.waitUntil(timeoutMillis) {
        compose.onAllNodes(androidx.compose.ui.test.hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    override fun apply(base: org.junit.runners.model.Statement, description: org.junit.runner.Description) =
        RuleChain.outerRule(services).around(compose).apply(base, description)

    companion object {
        /**
         * A compose rule over a plain ComponentActivity, which the host registers for it.
         */
        fun plainCompose(): Pair<TestRule, androidx.compose.ui.test.junit4.ComposeContentTestRule> {
            val compose = androidx.compose.ui.test.junit4.createComposeRule()
            val register = object : ExternalResource() {
                override fun before() {
                    val app = ApplicationProvider.getApplicationContext<Application>()
                    val component = ComponentName(app, androidx.activity.ComponentActivity::class.java)
                    shadowOf(app.packageManager).addActivityIfNotPresent(component)
                    shadowOf(app.packageManager).addIntentFilterForActivity(component,
                        android.content.IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
                }
            }
            return RuleChain.outerRule(register).around(compose) to compose
        }

        fun startServer(): standin.StandInServer {
            val url = ApplicationProvider.getApplicationContext<Application>().getString(com.ralrirex.mobiemr.frismkotlin.R.string.server_url)
            return standin.StandInServer(android.net.Uri.parse(url).port).start()
        }

        fun bindAuthenticatorService() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            val service = Robolectric.setupService(AccountAuthenticatorService::class.java)
            shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, AccountAuthenticatorService::class.java), service.onBind(Intent())
            )
        }
    }
}
