package com.ralrirex.mobiemr.frismkotlin.network

import android.app.Application
import com.google.gson.Gson
import com.ralrirex.mobiemr.frismkotlin.R
import dagger.Module
import dagger.Provides
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * The app's LoggedAccountHolder for code that Hilt doesn't inject, such as the menu's Logout.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface LoggedAccountEntryPoint {
    fun loggedAccountHolder(): LoggedAccountHolder
}

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {
    /**
     * One holder for the app, so TokenStore and TokenProvider share the logged account.
     */
    @Provides
    @Singleton
    fun loggedAccountHolder(context: Application): LoggedAccountHolder = AccountManagerLoggedAccountHolder(context)

    /**
     * This is unscoped, so each injection builds a new TokenProvider over the single holder.
     */
    @Provides
    fun provideTokenProvider(application: Application, loggedAccountHolder: LoggedAccountHolder) =
        TokenProvider(application, loggedAccountHolder)

    /**
     * This is unscoped, so each injection builds a new TokenStore over the single holder.
     */
    @Provides
    fun provideTokenStore(application: Application, loggedAccountHolder: LoggedAccountHolder) =
        TokenStore(application, loggedAccountHolder)

    /**
     * Puts the logged account's access token on each request.
     */
    @Provides
    fun provideInterceptor(tokenProvider: TokenProvider): Interceptor = Interceptor { chain ->
        val token = runCatching { tokenProvider.accessToken() }.getOrDefault("")
        val request = chain.request()
        // An empty token, including one from a failed lookup, sends the request without an
        // Authorization header instead of failing it.
        chain.proceed(if (token.isEmpty()) request else request.newBuilder().header("Authorization", "Bearer $token").build())
    }

    /**
     * On a 401, gets a new token with the refresh token, stores it and retries once; gives up when
     * the refresh fails.
     */
    @Provides
    fun provideAuthenticator(
        application: Application,
        loggedAccountHolder: LoggedAccountHolder,
        tokenProvider: TokenProvider,
        tokenStore: TokenStore,
        keycloakService: KeycloakService
    ): Authenticator = Authenticator { _, response ->
        if (response.priorResponse != null || loggedAccountHolder.account() == null) null
        else runCatching { tokenProvider.refreshToken()?.let { keycloakService.refresh(application, it) } }.getOrNull()?.let { token ->
            tokenStore.add(token)
            // A response with a priorResponse has already been retried, so a second 401 ends in
            // null and OkHttp returns that 401. A missing refresh token or a failed refresh also
            // ends in null. The new header replaces the old token in the copied request.
            response.request.newBuilder().header("Authorization", "Bearer ${token.accessToken}").build()
        }
    }

    /**
     * There is one client for the app, so every Retrofit service shares its connection pool,
     * interceptor and authenticator.
     */
    @Provides
    @Singleton
    fun provideHttpClient(interceptor: Interceptor, authenticator: Authenticator): OkHttpClient =
        OkHttpClient.Builder().addInterceptor(interceptor).authenticator(authenticator).build()

    @Provides
    @Singleton
    fun provideKeycloakService() = KeycloakService()

    /**
     * The app's server, from the settings. Replies declared as String (UserService.me,
     * LoginService.loginUser) stay text; the others are read with the app's Gson.
     */
    @Provides
    @Singleton
    fun provideRetrofit(application: Application, httpClient: OkHttpClient, gson: Gson): Retrofit = Retrofit.Builder()
        .baseUrl(application.getString(R.string.server_url))
        .client(httpClient)
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .build()
}
