package com.ralrirex.mobiemr.frismkotlin.repository.ui

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
object UiModule {

    /**
     * One UiService instance is shared, built from the injected Retrofit.
     */
    @Singleton
    @Provides
    fun provideUiService(retrofit: Retrofit): UiService =
        retrofit.create(UiService::class.java)

}
