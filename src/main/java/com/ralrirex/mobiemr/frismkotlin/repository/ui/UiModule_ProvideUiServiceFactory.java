/*
 * Supplies a UiService to Dagger by passing a Retrofit instance from the stored provider to
 * UiModule.INSTANCE.provideUiService.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class UiModule_ProvideUiServiceFactory implements Factory<UiService> {
  private final Provider<Retrofit> retrofitProvider;

  public UiModule_ProvideUiServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UiService get() {
    return provideUiService(retrofitProvider.get());
  }

  public static UiModule_ProvideUiServiceFactory create(Provider<Retrofit> retrofitProvider) {
    return new UiModule_ProvideUiServiceFactory(retrofitProvider);
  }

  public static UiService provideUiService(Retrofit retrofit) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // callers never receive a null UiService from this factory.
    return Preconditions.checkNotNullFromProvides(UiModule.INSTANCE.provideUiService(retrofit));
  }
}
