/*
 * Supplies the KeycloakService, which has no dependencies, so a single factory object held in
 * InstanceHolder serves every create() call.
 */
package com.ralrirex.mobiemr.frismkotlin.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideKeycloakServiceFactory implements Factory<KeycloakService> {
  @Override
  public KeycloakService get() {
    return provideKeycloakService();
  }

  public static NetworkModule_ProvideKeycloakServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static KeycloakService provideKeycloakService() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideKeycloakService());
  }

  private static final class InstanceHolder {
    /**
     * Created lazily on first use of InstanceHolder, and JVM class initialization makes that
     * happen once even across threads.
     */
    private static final NetworkModule_ProvideKeycloakServiceFactory INSTANCE = new NetworkModule_ProvideKeycloakServiceFactory();
  }
}
