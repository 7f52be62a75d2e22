package com.ralrirex.mobiemr.frismkotlin.network

import android.content.Context
import android.net.Uri
import com.google.gson.Gson
import com.ralrirex.mobiemr.frismkotlin.R
import okhttp3.Credentials
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * The sign-in server (OpenID Connect): its sign-in page, and its token endpoint, which exchanges an
 * authorization code or a refresh token for an AuthToken. Addresses and the client come from the
 * settings. The token calls block: run them off the main thread.
 */
class KeycloakService {
    private val client = OkHttpClient()

    /**
     * The server URL setting must end with "/". For example, server "x/" and realm "r" give
     * "x/realms/r/protocol/openid-connect/".
     */
    private fun realmUrl(context: Context) = context.getString(R.string.auth_server_url) +
        "realms/" + context.getString(R.string.auth_realm) + "/protocol/openid-connect/"

    fun redirectUri(context: Context): String = context.getString(R.string.auth_redirect_uri)

    fun signInPageUrl(context: Context): String = Uri.parse(realmUrl(context) + "auth").buildUpon()
        .appendQueryParameter("client_id", context.getString(R.string.auth_client_id))
        .appendQueryParameter("response_type", "code")
        .appendQueryParameter("scope", "openid")
        .appendQueryParameter("redirect_uri", redirectUri(context))
        .build().toString()

    /**
     * The redirect URI must equal the one sent with the sign-in page, or the server refuses the
     * code.
     */
    fun exchangeCode(context: Context, code: String): AuthToken = token(
        context, FormBody.Builder().add("grant_type", "authorization_code").add("code", code)
            .add("redirect_uri", redirectUri(context)).build()
    )

    fun refresh(context: Context, refreshToken: String): AuthToken = token(
        context, FormBody.Builder().add("grant_type", "refresh_token").add("refresh_token", refreshToken).build()
    )

    /**
     * The client authenticates with HTTP Basic, built from its id and secret.
     */
    private fun token(context: Context, form: FormBody): AuthToken {
        val request = Request.Builder().url(realmUrl(context) + "token").post(form).header(
            "Authorization",
            Credentials.basic(context.getString(R.string.auth_client_id), context.getString(R.string.auth_client_secret))
        ).build()
        // A non-2xx reply throws IOException, and use closes the response on both paths.
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Token request refused: ${response.code}")
            return Gson().fromJson(response.body!!.string(), AuthToken::class.java)
        }
    }
}
