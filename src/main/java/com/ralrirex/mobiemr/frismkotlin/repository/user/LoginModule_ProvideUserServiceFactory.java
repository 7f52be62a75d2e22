package com.ralrirex.mobiemr.frismkotlin.repository.user;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Supplies LoginService; despite the provideUserService name, the type produced is LoginService,
 * not UserService.
 */
public final class LoginModule_ProvideUserServiceFactory implements Factory<LoginService> {
  private final Provider<Retrofit> retrofitProvider;

  public LoginModule_ProvideUserServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public LoginService get() {
    return provideUserService(retrofitProvider.get());
  }

  public static LoginModule_ProvideUserServiceFactory create(Provider<Retrofit> retrofitProvider) {
    return new LoginModule_ProvideUserServiceFactory(retrofitProvider);
  }

  /**
   * A null from LoginModule.provideUserService fails here with an exception instead of being
   * injected silently.
   */
  public static LoginService provideUserService(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(LoginModule.INSTANCE.provideUserService(retrofit));
  }
}
