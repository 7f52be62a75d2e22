/*
 * Registers a Hilt binding that builds LoginService from the injected Retrofit instance, scoped as
 * a singleton so that every injection point shares one service.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.user

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.Provides
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
object LoginModule {

    @Provides
    @Singleton
    fun provideLoginService(retrofit: Retrofit): LoginService =
        retrofit.create(LoginService::class.java)

}
