/*
 * Provides LoginService to the injection graph. On each get it takes a Retrofit from its provider
 * and passes it to LoginModule.provideLoginService, and that call's result must not be null.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.user;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class LoginModule_ProvideLoginServiceFactory implements Factory<LoginService> {
  private final Provider<Retrofit> retrofitProvider;

  public LoginModule_ProvideLoginServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public LoginService get() {
    // Nothing is cached here, so every get calls the module again with a freshly fetched Retrofit.
    return provideLoginService(retrofitProvider.get());
  }

  public static LoginModule_ProvideLoginServiceFactory create(Provider<Retrofit> retrofitProvider) {
    return new LoginModule_ProvideLoginServiceFactory(retrofitProvider);
  }

  /**
   * A null from LoginModule.provideLoginService fails here with an exception instead of being
   * injected silently.
   */
  public static LoginService provideLoginService(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(LoginModule.INSTANCE.provideLoginService(retrofit));
  }
}
