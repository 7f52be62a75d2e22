package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.login

import android.app.Activity
import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.ralrirex.mobiemr.frismkotlin.network.JwtUtils
import com.ralrirex.mobiemr.frismkotlin.network.KeycloakService
import com.ralrirex.mobiemr.frismkotlin.network.TokenStore
import com.ralrirex.mobiemr.frismkotlin.storage.DatastorePreferences
import com.ralrirex.mobiemr.frismkotlin.ui.main.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The sign-in server's page in a WebView. On the redirect that carries the code, the code is
 * exchanged for the tokens, which TokenStore keeps with the account in AccountManager, and the access
 * token is saved in DatastorePreferences. Started for a result, the activity hands the account back;
 * otherwise it opens the app's home screen.
 */
@Composable
fun LoginScreenWebView(keycloakService: KeycloakService, tokenStore: TokenStore, datastorePreferences: DatastorePreferences) {
    // The scope belongs to this composition, so leaving it cancels a code exchange still running.
    val scope = rememberCoroutineScope()
    AndroidView(modifier = Modifier.fillMaxSize(), factory = { context ->
        val activity = context as Activity
        WebView(context).apply {
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    val url = request.url
                    // Returning false lets the WebView load every other URL itself, and also the
                    // redirect when it carries no code.
                    if (!url.toString().startsWith(keycloakService.redirectUri(context))) return false
                    val code = url.getQueryParameter("code") ?: return false
                    scope.launch {
                        // The exchange runs on IO. Storing the token and navigating run afterwards
                        // on the scope's main dispatcher.
                        val token = withContext(Dispatchers.IO) { keycloakService.exchangeCode(context, code) }
                        tokenStore.add(token)
                        datastorePreferences.saveLoginAccessTokenDataStore(token.accessToken)
                        // callingActivity is non-null only when the activity was started for a
                        // result. name is null when the token has no preferred_username claim.
                        if (activity.callingActivity != null) {
                            val name = JwtUtils.decodeJwtToken(token.accessToken)["preferred_username"]?.asString()
                            activity.setResult(Activity.RESULT_OK, Intent()
                                .putExtra("userName", name)
                                .putExtra("accountName", name)
                                .putExtra("authToken", token.accessToken))
                        } else {
                            activity.startActivity(Intent(activity, MainActivity::class.java)
                                .putExtra("route", "DynamicScreen")
                                .putExtra("dynamicRoute", "home_screen"))
                        }
                        // Both branches finish, and the result is set before this, so the caller
                        // receives it.
                        activity.finish()
                    }
                    // true keeps the WebView from loading the redirect URL, since the code is
                    // handled here.
                    return true
                }
            }
            loadUrl(keycloakService.signInPageUrl(context))
        }
    })
}
