/*
 * Supplies DynamicRepository instances by calling its constructor with a DynamicService and a
 * UiService, both resolved from providers on each get(). Unlike the module-backed factories, it
 * constructs the class directly, so there is no module method and no null check on the result.
 */
package com.ralrirex.mobiemr.frismkotlin.repository.dynamic;

import com.ralrirex.mobiemr.frismkotlin.repository.ui.UiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DynamicRepository_Factory implements Factory<DynamicRepository> {
  private final Provider<DynamicService> dynamicServiceProvider;

  private final Provider<UiService> uiServiceProvider;

  public DynamicRepository_Factory(Provider<DynamicService> dynamicServiceProvider,
      Provider<UiService> uiServiceProvider) {
    this.dynamicServiceProvider = dynamicServiceProvider;
    this.uiServiceProvider = uiServiceProvider;
  }

  @Override
  public DynamicRepository get() {
    return newInstance(dynamicServiceProvider.get(), uiServiceProvider.get());
  }

  public static DynamicRepository_Factory create(Provider<DynamicService> dynamicServiceProvider,
      Provider<UiService> uiServiceProvider) {
    return new DynamicRepository_Factory(dynamicServiceProvider, uiServiceProvider);
  }

  /**
   * Being static, this lets callers that already hold both dependencies build a repository without
   * providers. It makes a new repository on every call.
   */
  public static DynamicRepository newInstance(DynamicService dynamicService, UiService uiService) {
    return new DynamicRepository(dynamicService, uiService);
  }
}
