package com.ralrirex.mobiemr.frismkotlin.network

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.ralrirex.mobiemr.frismkotlin.Host
import com.ralrirex.mobiemr.frismkotlin.ui.main.LoginActivity
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val accounts = AccountManager.get(app)
    private val server = Host.startServer()

    @After
    fun stop() = server.stop()

    @Test
    fun getAuthTokenGivesTheCachedTokenOrAsksForASignIn() {
        val account = Account("nurse", "com.ralrirex.mobiemr")
        accounts.addAccountExplicitly(account, null, null)
        val authenticator = AccountAuthenticator(app)
        // With no token stored for the account, the answer carries an intent for LoginActivity
        // instead of a token.
        val login = authenticator.getAuthToken(null, account, "authtoken", null).getParcelable(AccountManager.KEY_INTENT, Intent::class.java)
        assertEquals(LoginActivity::class.java.name, login?.component?.className)
        accounts.setAuthToken(account, "authtoken", "cached")
        val cached = authenticator.getAuthToken(null, account, "authtoken", null)
        assertEquals("cached", cached.getString(AccountManager.KEY_AUTHTOKEN))
        assertEquals("nurse", cached.getString(AccountManager.KEY_ACCOUNT_NAME))
    }

    @Test
    fun requestsCarryTheAccountsTokenAndA401LeadsToARefresh() {
        val holder = NetworkModule.loggedAccountHolder(app)
        val tokens = NetworkModule.provideTokenProvider(app, holder)
        val store = NetworkModule.provideTokenStore(app, holder)
        val client = NetworkModule.provideHttpClient(
            NetworkModule.provideInterceptor(tokens),
            NetworkModule.provideAuthenticator(app, holder, tokens, store, NetworkModule.provideKeycloakService())
        )
        val nurse = server.signIn.user("nurse", "nurse123")!!
        val signedIn = Gson().fromJson(server.signIn.tokenResponse(nurse), AuthToken::class.java)
        // The access token expires 60 seconds in the past, so the first request is refused with
        // 401 and the authenticator has to refresh before the 200 comes back.
        store.add(signedIn.copy(accessToken = server.signIn.accessToken(nurse, expiresIn = -60)))
        assertEquals("nurse", holder.username())
        assertTrue(holder.isInRole("caseworker"))

        val url = app.getString(com.ralrirex.mobiemr.frismkotlin.R.string.server_url) + "api/ui/uiDesc/home_screen"
        client.newCall(Request.Builder().url(url).build()).execute().use { assertEquals(200, it.code) }
        assertEquals("nurse", server.lastApiUser)
        val refreshed = tokens.accessToken()
        assertEquals(nurse, server.signIn.verify(refreshed))
        // A refresh also replaces the refresh token, so the one from sign-in is no longer the one
        // held.
        assertNotEquals(signedIn.refreshToken, tokens.refreshToken())
        accounts.invalidateAuthToken("com.ralrirex.mobiemr", refreshed)
        // Invalidating the token in AccountManager leaves the provider with an empty access token.
        assertEquals("", tokens.accessToken())

        holder.logout()
        client.newCall(Request.Builder().url(url).build()).execute().use { assertEquals(401, it.code) }
    }
}
