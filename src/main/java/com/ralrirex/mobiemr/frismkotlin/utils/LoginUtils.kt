package com.ralrirex.mobiemr.frismkotlin.utils

import android.app.Application
import com.ralrirex.mobiemr.frismkotlin.R
import java.util.Base64
import javax.inject.Inject

class LoginUtils @Inject constructor(private val application: Application) {
    /**
     * The Basic authorization of the app's client at the sign-in server, from the settings.
     */
    fun getClientAuthorizationHeader(): String {
        val clientId = application.getString(R.string.auth_client_id)
        val secret = application.getString(R.string.auth_client_secret)
        // Basic scheme, base64 of "id:secret". For example, id "app" and secret "s" give "Basic
        // YXBwOnM=".
        return "Basic " + Base64.getEncoder().encodeToString("$clientId:$secret".toByteArray())
    }
}
