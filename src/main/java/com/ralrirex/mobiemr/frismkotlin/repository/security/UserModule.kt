/*
 * Gives Hilt one app-wide UserService, which Retrofit builds from the interface's annotations
 * using the Retrofit instance the graph provides.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.security

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.Provides
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
object UserModule {
    @Singleton
    @Provides
    fun provideUserService( retrofit: Retrofit ) : UserService {
        return retrofit.create(UserService::class.java)
    }
}
