/*
 * Produces the OkHttp Authenticator for Dagger. It resolves five dependencies (the application,
 * the logged-account holder, the token provider, the token store and the Keycloak service) and
 * forwards them to NetworkModule.INSTANCE.provideAuthenticator. The token provider and token store
 * are themselves built from the same application and account holder, so this factory comes near
 * the end of that chain. Its result is one of the two inputs to the HTTP client factory.
 */
package com.ralrirex.mobiemr.frismkotlin.network;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Authenticator;

public final class NetworkModule_ProvideAuthenticatorFactory implements Factory<Authenticator> {
  private final Provider<Application> applicationProvider;

  private final Provider<LoggedAccountHolder> loggedAccountHolderProvider;

  private final Provider<TokenProvider> tokenProvider;

  private final Provider<TokenStore> tokenStoreProvider;

  private final Provider<KeycloakService> keycloakServiceProvider;

  public NetworkModule_ProvideAuthenticatorFactory(Provider<Application> applicationProvider,
      Provider<LoggedAccountHolder> loggedAccountHolderProvider,
      Provider<TokenProvider> tokenProvider, Provider<TokenStore> tokenStoreProvider,
      Provider<KeycloakService> keycloakServiceProvider) {
    this.applicationProvider = applicationProvider;
    this.loggedAccountHolderProvider = loggedAccountHolderProvider;
    this.tokenProvider = tokenProvider;
    this.tokenStoreProvider = tokenStoreProvider;
    this.keycloakServiceProvider = keycloakServiceProvider;
  }

  @Override
  public Authenticator get() {
    // The providers are queried left to right in argument order on every call. Nothing is cached
    // in this class, so each get() asks the module again.
    return provideAuthenticator(applicationProvider.get(), loggedAccountHolderProvider.get(), tokenProvider.get(), tokenStoreProvider.get(), keycloakServiceProvider.get());
  }

  public static NetworkModule_ProvideAuthenticatorFactory create(
      Provider<Application> applicationProvider,
      Provider<LoggedAccountHolder> loggedAccountHolderProvider,
      Provider<TokenProvider> tokenProvider, Provider<TokenStore> tokenStoreProvider,
      Provider<KeycloakService> keycloakServiceProvider) {
    return new NetworkModule_ProvideAuthenticatorFactory(applicationProvider, loggedAccountHolderProvider, tokenProvider, tokenStoreProvider, keycloakServiceProvider);
  }

  public static Authenticator provideAuthenticator(Application application,
      LoggedAccountHolder loggedAccountHolder, TokenProvider tokenProvider, TokenStore tokenStore,
      KeycloakService keycloakService) {
    // The module's result is null-checked, so a null authenticator throws NullPointerException
    // when it is requested rather than later inside the HTTP client.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAuthenticator(application, loggedAccountHolder, tokenProvider, tokenStore, keycloakService));
  }
}
