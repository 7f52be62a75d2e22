/*
 * Fills a LoginActivity's dependency fields from three providers. The constructor and create()
 * only store the providers, and injectMembers later pulls one value from each and assigns it
 * through the matching static setter. Each setter writes exactly one field and can be called on
 * its own.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main;

import com.ralrirex.mobiemr.frismkotlin.network.KeycloakService;
import com.ralrirex.mobiemr.frismkotlin.network.TokenStore;
import com.ralrirex.mobiemr.frismkotlin.storage.DatastorePreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes KeycloakService, TokenStore and DatastorePreferences into LoginActivity fields, so those
 * fields must stay non-private for direct assignment.
 */
public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<KeycloakService> keycloakServiceProvider;

  private final Provider<TokenStore> tokenStoreProvider;

  private final Provider<DatastorePreferences> datastorePreferencesProvider;

  public LoginActivity_MembersInjector(Provider<KeycloakService> keycloakServiceProvider,
      Provider<TokenStore> tokenStoreProvider, Provider<DatastorePreferences> datastorePreferencesProvider) {
    this.keycloakServiceProvider = keycloakServiceProvider;
    this.tokenStoreProvider = tokenStoreProvider;
    this.datastorePreferencesProvider = datastorePreferencesProvider;
  }

  /**
   * Returns the injector typed as MembersInjector<LoginActivity>, so callers depend only on that
   * interface.
   */
  public static MembersInjector<LoginActivity> create(
      Provider<KeycloakService> keycloakServiceProvider, Provider<TokenStore> tokenStoreProvider,
      Provider<DatastorePreferences> datastorePreferencesProvider) {
    return new LoginActivity_MembersInjector(keycloakServiceProvider, tokenStoreProvider, datastorePreferencesProvider);
  }

  /**
   * The providers are resolved here, at injection time, not when this injector is constructed.
   */
  @Override
  public void injectMembers(LoginActivity instance) {
    // Fields are set in a fixed order: KeycloakService, then TokenStore, then
    // DatastorePreferences. If a provider throws, the fields set before it keep their new values
    // and the later ones are left unchanged.
    injectKeycloakService(instance, keycloakServiceProvider.get());
    injectTokenStore(instance, tokenStoreProvider.get());
    injectDatastorePreferences(instance, datastorePreferencesProvider.get());
  }

  /**
   * Assigns the value as given and overwrites any earlier field value; a null argument simply
   * stores null.
   */
  public static void injectKeycloakService(LoginActivity instance,
      KeycloakService keycloakService) {
    instance.keycloakService = keycloakService;
  }

  public static void injectTokenStore(LoginActivity instance, TokenStore tokenStore) {
    instance.tokenStore = tokenStore;
  }

  public static void injectDatastorePreferences(LoginActivity instance,
      DatastorePreferences datastorePreferences) {
    instance.datastorePreferences = datastorePreferences;
  }
}
