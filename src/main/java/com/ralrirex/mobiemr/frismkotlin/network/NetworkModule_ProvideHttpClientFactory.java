/*
 * Assembles the OkHttpClient for Dagger by passing the request interceptor and the authenticator
 * into NetworkModule.INSTANCE.provideHttpClient. Both inputs come from other factories in this
 * package that are built from the token provider, so that provider must be resolvable before a
 * client can exist.
 */
package com.ralrirex.mobiemr.frismkotlin.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<Interceptor> interceptorProvider;

  private final Provider<Authenticator> authenticatorProvider;

  public NetworkModule_ProvideHttpClientFactory(Provider<Interceptor> interceptorProvider,
      Provider<Authenticator> authenticatorProvider) {
    this.interceptorProvider = interceptorProvider;
    this.authenticatorProvider = authenticatorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Both providers are resolved and the module is called anew on each get(). This class keeps no
    // built client.
    return provideHttpClient(interceptorProvider.get(), authenticatorProvider.get());
  }

  public static NetworkModule_ProvideHttpClientFactory create(
      Provider<Interceptor> interceptorProvider, Provider<Authenticator> authenticatorProvider) {
    return new NetworkModule_ProvideHttpClientFactory(interceptorProvider, authenticatorProvider);
  }

  public static OkHttpClient provideHttpClient(Interceptor interceptor,
      Authenticator authenticator) {
    // A null client from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideHttpClient(interceptor, authenticator));
  }
}
