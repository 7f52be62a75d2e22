/*
 * Hilt module that builds one DynamicService for the whole app from the injected Retrofit
 * instance.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.dynamic

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.Provides
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
object DynamicModule {

    @Provides
    @Singleton
    fun provideDynamicService(retrofit: Retrofit): DynamicService {
        // Retrofit generates the implementation from DynamicService's annotations.
        return retrofit.create(DynamicService::class.java)
    }
}
