package com.ralrirex.mobiemr.frismkotlin.storage

import android.content.Context

import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey

import kotlinx.coroutines.flow.Flow

/**
 * The delegate keys the store by this name. It is declared once, at the top level, because opening
 * the same file through another DataStore instance in one process fails.
 */
private val Context.dataStore by preferencesDataStore(name = "LoginDatastore")

class DatastorePreferences(val context: Context) {

    val loginAccessToken = stringPreferencesKey("loginAccessToken")

    /**
     * Reading stays lazy: nothing is read from disk until the flow is collected.
     */
    val getLoginAccessTokenDataStore: Flow<String> =
        LoginAccessTokenFlow(context.dataStore.data, this)

    suspend fun saveLoginAccessTokenDataStore(accessToken: String) {
        // edit writes the change atomically and suspends until it is persisted.
        context.dataStore.edit {
            it[loginAccessToken] = accessToken
        }
    }
}
