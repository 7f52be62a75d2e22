/*
 * Builds SecurityRepository objects for Dagger. The factory holds a Provider of UserService; on
 * each get() it pulls a UserService from that provider and passes it to the SecurityRepository
 * constructor through newInstance.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.security;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SecurityRepository_Factory implements Factory<SecurityRepository> {
  private final Provider<UserService> userServiceProvider;

  public SecurityRepository_Factory(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public SecurityRepository get() {
    // The provider is resolved on every call, so each get() returns a newly constructed
    // SecurityRepository.
    return newInstance(userServiceProvider.get());
  }

  public static SecurityRepository_Factory create(Provider<UserService> userServiceProvider) {
    return new SecurityRepository_Factory(userServiceProvider);
  }

  public static SecurityRepository newInstance(UserService userService) {
    return new SecurityRepository(userService);
  }
}
