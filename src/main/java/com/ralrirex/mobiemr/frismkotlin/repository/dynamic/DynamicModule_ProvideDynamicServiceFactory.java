/*
 * Turns a Retrofit instance into the DynamicService API for Dagger by passing it to
 * DynamicModule.INSTANCE.provideDynamicService. The resulting service is the first constructor
 * argument of DynamicRepository, which DynamicRepository_Factory builds.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.dynamic;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DynamicModule_ProvideDynamicServiceFactory implements Factory<DynamicService> {
  private final Provider<Retrofit> retrofitProvider;

  public DynamicModule_ProvideDynamicServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public DynamicService get() {
    return provideDynamicService(retrofitProvider.get());
  }

  public static DynamicModule_ProvideDynamicServiceFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new DynamicModule_ProvideDynamicServiceFactory(retrofitProvider);
  }

  public static DynamicService provideDynamicService(Retrofit retrofit) {
    // A null service from the module throws NullPointerException here, before it can reach the
    // repository.
    return Preconditions.checkNotNullFromProvides(DynamicModule.INSTANCE.provideDynamicService(retrofit));
  }
}
