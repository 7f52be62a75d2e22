package com.ralrirex.mobiemr.frismkotlin.repository.user

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
object LoginModule {

    /**
     * Scoped as a singleton, so every consumer gets the same LoginService.
     */
    @Provides
    @Singleton
    fun provideUserService(retrofit: Retrofit): LoginService =
        retrofit.create(LoginService::class.java)

}
