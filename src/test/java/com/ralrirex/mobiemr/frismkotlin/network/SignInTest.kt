package com.ralrirex.mobiemr.frismkotlin.network

import android.accounts.AccountManager
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.ralrirex.mobiemr.frismkotlin.Host
import com.ralrirex.mobiemr.frismkotlin.storage.DatastorePreferences
import com.ralrirex.mobiemr.frismkotlin.ui.main.LoginActivity
import com.ralrirex.mobiemr.frismkotlin.ui.main.MainActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @get:Rule
    val host = Host(withServer = true)
    /**
     * A getter, so each use asks AccountManager anew in the running test's application.
     */
    private val accounts get() = AccountManager.get(ApplicationProvider.getApplicationContext())
    private fun accountsOfTheApp() = accounts.getAccountsByType("com.ralrirex.mobiemr")

    @Test
    fun signingInKeepsTheAccountAndItsTokensAndOpensHome() {
        val home = host.signIn()!!
        val account = accountsOfTheApp().single()
        assertEquals("nurse", account.name)
        val token = accounts.peekAuthToken(account, "authtoken")
        assertEquals("nurse", host.server.signIn.verify(token)?.username)
        assertTrue(accounts.peekAuthToken(account, "REFRESH_TOKEN").isNotEmpty())
        assertEquals(MainActivity::class.java.name, home.component?.className)
        assertEquals("DynamicScreen", home.getStringExtra("route"))
        assertEquals("home_screen", home.getStringExtra("dynamicRoute"))
        // The app's one DatastorePreferences, as Hilt hands it to the sign-in activity.
        val preferences = Robolectric.buildActivity(LoginActivity::class.java).create().get().datastorePreferences
        assertEquals(token, runBlocking { preferences.getLoginAccessTokenDataStore.first() })
        // A new DatastorePreferences reads the same token, so it is kept in the stored data and
        // not only in the activity's instance.
        assertEquals(token, runBlocking { DatastorePreferences(ApplicationProvider.getApplicationContext()).getLoginAccessTokenDataStore.first() })
    }

    @Test
    fun logoutInTheMenusDrawerSignsOutAndShowsLogin() {
        host.start(host.signIn()!!).awaitText("Home Screen")
        host.compose.onNode(hasContentDescription("Menu")).performClick()
        host.awaitText("Logout")
        // Requiring a click action picks the drawer's entry among any nodes showing that text.
        host.compose.onNode(hasText("Logout") and hasClickAction()).performClick()
        host.awaitText("Login with mobiEmr Connect")
        assertTrue(accountsOfTheApp().isEmpty())
        // Signing in again after logout must create the account anew and reach the caseload.
        host.start(host.signIn()!!).awaitText("Caseload")
        assertEquals("nurse", accountsOfTheApp().single().name)
    }
}
