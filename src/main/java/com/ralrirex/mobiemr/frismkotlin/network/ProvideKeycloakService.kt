/*
 * Makes a KeycloakService available to all composables nested inside ProvideKeycloakService's
 * content.
 */
package com.ralrirex.mobiemr.frismkotlin.network

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Reading this outside a provider throws, because the default factory calls error.
 */
val LocalKeycloakService = staticCompositionLocalOf<KeycloakService> { error("No KeycloakService provided") }

@Composable
fun ProvideKeycloakService(keycloakService : KeycloakService, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalKeycloakService provides keycloakService) {
                content()
    }
}
