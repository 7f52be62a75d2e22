/*
 * Activity that gets a Keycloak service, token store and preference store from Hilt and hands all
 * three to the LoginScreenWebView composable it shows as its content.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.ralrirex.mobiemr.frismkotlin.network.KeycloakService
import com.ralrirex.mobiemr.frismkotlin.network.TokenStore
import com.ralrirex.mobiemr.frismkotlin.storage.DatastorePreferences
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.login.LoginScreenWebView
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Naming ComponentActivity here while extending Hilt_LoginActivity lets Hilt inject the fields
 * below.
 */
@AndroidEntryPoint(ComponentActivity::class)
class LoginActivity : Hilt_LoginActivity() {

    @Inject lateinit var keycloakService: KeycloakService
    @Inject lateinit var tokenStore: TokenStore
    @Inject lateinit var datastorePreferences: DatastorePreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        // Hilt fills the injected fields during super.onCreate, so they must be read only after
        // this call or lateinit access throws.
        super.onCreate(savedInstanceState)
        setContent {
            // The screen takes its services as arguments from the activity instead of looking them
            // up itself.
            LoginScreenWebView(keycloakService, tokenStore, datastorePreferences)
        }
    }
}
