package com.ralrirex.mobiemr.frismkotlin.network

import android.accounts.AccountManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.ralrirex.mobiemr.frismkotlin.Host
import com.ralrirex.mobiemr.frismkotlin.SignInBrowser
import com.ralrirex.mobiemr.frismkotlin.ui.main.LoginActivity
import com.ralrirex.mobiemr.frismkotlin.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private lateinit var server: standin.StandInServer
    private val accounts get() = AccountManager.get(ApplicationProvider.getApplicationContext())

    @Before
    fun start() {
        server = Host.startServer()
    }

    @After
    fun stop() {
        login?.pause()?.stop()?.destroy()
        server.stop()
    }

    private var login: org.robolectric.android.controller.ActivityController<LoginActivity>? = null

    private fun signIn(password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().also { login = it }.get()
        shadowOf(Looper.getMainLooper()).idle()
        val webView = SignInBrowser.webView(activity)!!
        if (SignInBrowser.signIn(webView, "nurse", password)) {
            val deadline = System.currentTimeMillis() + 10_000
            while (!activity.isFinishing && System.currentTimeMillis() < deadline) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        }
        return activity
    }

    @Test
    fun signingInKeepsTheAccountAndItsTokensAndOpensHome() {
        val activity = signIn("nurse123")
        val account = accounts.getAccountsByType("com.ralrirex.mobiemr").single()
        assertEquals("nurse", account.name)
        assertEquals("nurse", server.signIn.verify(accounts.peekAuthToken(account, "authtoken"))?.username)
        assertTrue(accounts.peekAuthToken(account, "REFRESH_TOKEN").isNotEmpty())
        val home = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component?.className)
        assertEquals("DynamicScreen", home.getStringExtra("route"))
        assertEquals("home_screen", home.getStringExtra("dynamicRoute"))
    }

    @Test
    fun aWrongPasswordIsRefused() {
        val activity = signIn("wrong1")
        assertFalse(activity.isFinishing)
        assertTrue(accounts.getAccountsByType("com.ralrirex.mobiemr").isEmpty())
    }
}
