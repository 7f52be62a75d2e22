/*
 * Turns the preferences flow into a flow of the login access token, yielding an empty string when
 * none is stored.
 */
package com.ralrirex.mobiemr.frismkotlin.storage

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LoginAccessTokenFlow(
    private val upStream: Flow<Preferences>,
    private val preferences: DatastorePreferences
): Flow<String> {
    /**
     * Each collection starts a new upstream collection and wraps the caller's collector to map
     * every snapshot.
     */
    override suspend fun collect(collector: FlowCollector<String>) {
        upStream.collect(LoginAccessTokenCollector(collector, preferences))
    }
}
