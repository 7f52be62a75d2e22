/*
 * Assembles a MainEffectHandler from a DynamicEffectHandler, a LoginEffectHandler and a
 * RegisterEffectHandler, each held behind its own Provider. get() resolves the three providers in
 * that order and passes the results to newInstance, which calls the MainEffectHandler constructor
 * with the same argument order. create() and the constructor only store the providers, so no
 * handler is built until get() runs.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.effecthandler;

import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.effecthandler.DynamicEffectHandler;
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.login.effecthandler.LoginEffectHandler;
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.register.effecthandler.RegisterEffectHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainEffectHandler_Factory implements Factory<MainEffectHandler> {
  private final Provider<DynamicEffectHandler> dynamicEffectHandlerProvider;

  private final Provider<LoginEffectHandler> loginEffectHandlerProvider;

  private final Provider<RegisterEffectHandler> registerEffectHandlerProvider;

  public MainEffectHandler_Factory(Provider<DynamicEffectHandler> dynamicEffectHandlerProvider,
      Provider<LoginEffectHandler> loginEffectHandlerProvider,
      Provider<RegisterEffectHandler> registerEffectHandlerProvider) {
    this.dynamicEffectHandlerProvider = dynamicEffectHandlerProvider;
    this.loginEffectHandlerProvider = loginEffectHandlerProvider;
    this.registerEffectHandlerProvider = registerEffectHandlerProvider;
  }

  @Override
  public MainEffectHandler get() {
    // Each get() resolves all three providers again and builds a new MainEffectHandler. If one
    // provider throws, the handlers already obtained from the earlier providers are dropped.
    return newInstance(dynamicEffectHandlerProvider.get(), loginEffectHandlerProvider.get(), registerEffectHandlerProvider.get());
  }

  public static MainEffectHandler_Factory create(
      Provider<DynamicEffectHandler> dynamicEffectHandlerProvider,
      Provider<LoginEffectHandler> loginEffectHandlerProvider,
      Provider<RegisterEffectHandler> registerEffectHandlerProvider) {
    return new MainEffectHandler_Factory(dynamicEffectHandlerProvider, loginEffectHandlerProvider, registerEffectHandlerProvider);
  }

  /**
   * Static, so a caller that already holds the three handler instances can build a
   * MainEffectHandler without any Provider.
   */
  public static MainEffectHandler newInstance(DynamicEffectHandler dynamicEffectHandler,
      LoginEffectHandler loginEffectHandler, RegisterEffectHandler registerEffectHandler) {
    return new MainEffectHandler(dynamicEffectHandler, loginEffectHandler, registerEffectHandler);
  }
}
