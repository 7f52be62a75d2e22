/*
 * A Hilt module on the singleton component that builds one DatastorePreferences from the
 * Application and shares it with everything that injects it.
 */
package com.ralrirex.mobiemr.frismkotlin.storage

import android.app.Application
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object StorageModule {
    /**
     * One for the app.
     */
    @Provides
    @Singleton
    fun datastorePreferences(application: Application) = DatastorePreferences(application)
}
