package com.ralrirex.mobiemr.frismkotlin.repository.security

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
object UserModule {
    @Singleton
    @Provides
    fun provideUserService( retrofit: Retrofit ) : UserService {
        return retrofit.create(UserService::class.java)
    }
}
