package com.ralrirex.mobiemr.frismkotlin.storage

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DatastorePreferencesTest {
    @Test
    fun savesALoginTokenAndReadsItBack() = runBlocking {
        val preferences = DatastorePreferences(ApplicationProvider.getApplicationContext())
        assertEquals("", preferences.getLoginAccessTokenDataStore.first())
        preferences.saveLoginAccessTokenDataStore("token-1")
        assertEquals("token-1", preferences.getLoginAccessTokenDataStore.first())
    }
}
