package com.ralrirex.mobiemr.frismkotlin.storage

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

// Emits the stored login access token, or an empty string when none is stored.
internal class LoginAccessTokenCollector(
    private val downStream: FlowCollector<String>,
    private val preferences: DatastorePreferences
): FlowCollector<Preferences> {

    /**
     * Runs once for each preferences snapshot from the store.
     */
    override suspend fun emit(value: Preferences) {
        downStream.emit(value[preferences.loginAccessToken]?: "")
    }
}
