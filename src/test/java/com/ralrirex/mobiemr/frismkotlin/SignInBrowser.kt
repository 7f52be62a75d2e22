package com.ralrirex.mobiemr.frismkotlin

import android.app.Activity
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Shadows.shadowOf

/**
 * Plays the browser for the sign-in page, which can't load in Robolectric's WebView: it asks the
 * server for the page at the address the WebView was given, signs in with the page's form, and hands
 * the redirect to the WebView's client. Returns false when the server refuses the user.
 */
object SignInBrowser {
    /**
     * Redirects are not followed, so the Location of the sign-in post can be read instead of
     * fetched.
     */
    private val http = OkHttpClient.Builder().followRedirects(false).build()

    fun webView(activity: Activity): WebView? = find(activity.window.decorView)

    /**
     * Depth-first, in child order; gives the first WebView found, or null.
     */
    private fun find(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }

    fun signIn(webView: WebView, username: String, password: String): Boolean {
        val page = Uri.parse(shadowOf(webView).lastLoadedUrl)
        // The page is fetched only to check that it answers; its body is not used.
        http.newCall(Request.Builder().url(page.toString()).build()).execute().use { check(it.isSuccessful) }
        // The !! throws if the page address lacks client_id or redirect_uri.
        val form = FormBody.Builder().add("client_id", page.getQueryParameter("client_id")!!)
            .add("redirect_uri", page.getQueryParameter("redirect_uri")!!)
            .add("username", username).add("password", password).build()
        // The form goes to the page address with its query stripped. No Location header means the
        // sign-in was refused, so the method returns false.
        val redirect = http.newCall(Request.Builder().url(page.buildUpon().clearQuery().build().toString()).post(form).build())
            .execute().use { it.header("Location") } ?: return false
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(redirect)
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // The WebView's client handles the redirect as if the page had followed it; its answer is
        // returned.
        return shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request)
    }
}
