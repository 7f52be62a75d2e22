/*
 * Creates the OkHttp Interceptor for Dagger from a TokenProvider, which it resolves on each get()
 * and passes to NetworkModule.INSTANCE.provideInterceptor. The resulting interceptor is one of the
 * two inputs to the HTTP client factory.
 */
package com.ralrirex.mobiemr.frismkotlin.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class NetworkModule_ProvideInterceptorFactory implements Factory<Interceptor> {
  private final Provider<TokenProvider> tokenProvider;

  public NetworkModule_ProvideInterceptorFactory(Provider<TokenProvider> tokenProvider) {
    this.tokenProvider = tokenProvider;
  }

  @Override
  public Interceptor get() {
    return provideInterceptor(tokenProvider.get());
  }

  public static NetworkModule_ProvideInterceptorFactory create(
      Provider<TokenProvider> tokenProvider) {
    return new NetworkModule_ProvideInterceptorFactory(tokenProvider);
  }

  public static Interceptor provideInterceptor(TokenProvider tokenProvider) {
    // Throws NullPointerException if the module yields null.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideInterceptor(tokenProvider));
  }
}
