package com.ralrirex.mobiemr.frismkotlin.ui.main;

import com.ralrirex.mobiemr.frismkotlin.network.KeycloakService;
import com.ralrirex.mobiemr.frismkotlin.network.TokenStore;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes KeycloakService and TokenStore into LoginActivity fields, so those fields must stay
 * non-private for direct assignment.
 */
public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<KeycloakService> keycloakServiceProvider;

  private final Provider<TokenStore> tokenStoreProvider;

  public LoginActivity_MembersInjector(Provider<KeycloakService> keycloakServiceProvider,
      Provider<TokenStore> tokenStoreProvider) {
    this.keycloakServiceProvider = keycloakServiceProvider;
    this.tokenStoreProvider = tokenStoreProvider;
  }

  public static MembersInjector<LoginActivity> create(
      Provider<KeycloakService> keycloakServiceProvider, Provider<TokenStore> tokenStoreProvider) {
    return new LoginActivity_MembersInjector(keycloakServiceProvider, tokenStoreProvider);
  }

  /**
   * Both providers are resolved here, at injection time, not when this injector is constructed.
   */
  @Override
  public void injectMembers(LoginActivity instance) {
    // KeycloakService is assigned before TokenStore; neither field is usable until this method
    // returns.
    injectKeycloakService(instance, keycloakServiceProvider.get());
    injectTokenStore(instance, tokenStoreProvider.get());
  }

  /**
   * Assigns the field directly; renaming or privatising keycloakService in LoginActivity breaks
   * this.
   */
  public static void injectKeycloakService(LoginActivity instance,
      KeycloakService keycloakService) {
    instance.keycloakService = keycloakService;
  }

  /**
   * Same direct field write for tokenStore; any earlier value is overwritten.
   */
  public static void injectTokenStore(LoginActivity instance, TokenStore tokenStore) {
    instance.tokenStore = tokenStore;
  }
}
