/*
 * Registers a Hilt binding that builds UiService from the injected Retrofit instance, scoped as a
 * singleton so that every injection point shares one service.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.ui

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.Provides
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
object UiModule {

    @Singleton
    @Provides
    fun provideUiService(retrofit: Retrofit): UiService =
        retrofit.create(UiService::class.java)

}
