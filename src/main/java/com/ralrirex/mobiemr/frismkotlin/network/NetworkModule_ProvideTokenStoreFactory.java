/*
 * Builds the TokenStore for Dagger from the same two inputs as the token provider, the Application
 * and the LoggedAccountHolder, and forwards them to NetworkModule.INSTANCE.provideTokenStore. Of
 * the factories here, only the authenticator one takes the resulting store.
 */
package com.ralrirex.mobiemr.frismkotlin.network;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideTokenStoreFactory implements Factory<TokenStore> {
  private final Provider<Application> applicationProvider;

  private final Provider<LoggedAccountHolder> loggedAccountHolderProvider;

  public NetworkModule_ProvideTokenStoreFactory(Provider<Application> applicationProvider,
      Provider<LoggedAccountHolder> loggedAccountHolderProvider) {
    this.applicationProvider = applicationProvider;
    this.loggedAccountHolderProvider = loggedAccountHolderProvider;
  }

  @Override
  public TokenStore get() {
    // Both providers are queried in order on each call. The factory stores only the providers,
    // never a built store.
    return provideTokenStore(applicationProvider.get(), loggedAccountHolderProvider.get());
  }

  public static NetworkModule_ProvideTokenStoreFactory create(
      Provider<Application> applicationProvider,
      Provider<LoggedAccountHolder> loggedAccountHolderProvider) {
    return new NetworkModule_ProvideTokenStoreFactory(applicationProvider, loggedAccountHolderProvider);
  }

  public static TokenStore provideTokenStore(Application application,
      LoggedAccountHolder loggedAccountHolder) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideTokenStore(application, loggedAccountHolder));
  }
}
