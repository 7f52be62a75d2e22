/*
 * Creates LoginRepository objects for Dagger from a LoginService provider and a LoginUtils
 * provider. get() resolves both and hands them to newInstance, which calls the LoginRepository
 * constructor with them in that order.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.user;

import com.ralrirex.mobiemr.frismkotlin.utils.LoginUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginRepository_Factory implements Factory<LoginRepository> {
  private final Provider<LoginService> loginServiceProvider;

  private final Provider<LoginUtils> loginUtilsProvider;

  public LoginRepository_Factory(Provider<LoginService> loginServiceProvider,
      Provider<LoginUtils> loginUtilsProvider) {
    this.loginServiceProvider = loginServiceProvider;
    this.loginUtilsProvider = loginUtilsProvider;
  }

  @Override
  public LoginRepository get() {
    // Both providers are resolved again on every call, LoginService first, so each get() builds a
    // fresh LoginRepository.
    return newInstance(loginServiceProvider.get(), loginUtilsProvider.get());
  }

  public static LoginRepository_Factory create(Provider<LoginService> loginServiceProvider,
      Provider<LoginUtils> loginUtilsProvider) {
    return new LoginRepository_Factory(loginServiceProvider, loginUtilsProvider);
  }

  public static LoginRepository newInstance(LoginService loginService, LoginUtils loginUtils) {
    return new LoginRepository(loginService, loginUtils);
  }
}
