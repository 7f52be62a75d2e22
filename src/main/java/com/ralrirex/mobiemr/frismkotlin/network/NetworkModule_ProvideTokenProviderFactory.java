/*
 * Builds the TokenProvider for Dagger from the Application and the LoggedAccountHolder, resolving
 * both on each get() and handing them to NetworkModule.INSTANCE.provideTokenProvider. Its output
 * feeds both the interceptor factory and the authenticator factory. The account holder must
 * therefore be resolvable before any HTTP client can be made.
 */
package com.ralrirex.mobiemr.frismkotlin.network;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideTokenProviderFactory implements Factory<TokenProvider> {
  private final Provider<Application> applicationProvider;

  private final Provider<LoggedAccountHolder> loggedAccountHolderProvider;

  public NetworkModule_ProvideTokenProviderFactory(Provider<Application> applicationProvider,
      Provider<LoggedAccountHolder> loggedAccountHolderProvider) {
    this.applicationProvider = applicationProvider;
    this.loggedAccountHolderProvider = loggedAccountHolderProvider;
  }

  @Override
  public TokenProvider get() {
    // The application is resolved before the account holder, following argument order.
    return provideTokenProvider(applicationProvider.get(), loggedAccountHolderProvider.get());
  }

  public static NetworkModule_ProvideTokenProviderFactory create(
      Provider<Application> applicationProvider,
      Provider<LoggedAccountHolder> loggedAccountHolderProvider) {
    return new NetworkModule_ProvideTokenProviderFactory(applicationProvider, loggedAccountHolderProvider);
  }

  public static TokenProvider provideTokenProvider(Application application,
      LoggedAccountHolder loggedAccountHolder) {
    // A null from the module throws NullPointerException here instead of reaching the interceptor
    // or authenticator.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideTokenProvider(application, loggedAccountHolder));
  }
}
