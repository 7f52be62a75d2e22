/*
 * Sets four dependency fields of a MainActivity: a MainViewModelFactoryProvider, a
 * KeycloakService, a RulesEngine and a RuleHelper. The injector stores only providers.
 * injectMembers asks each provider for a value at injection time and passes it to the static
 * setter for that field. Each setter assigns its field directly, so those fields must not be
 * private.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main;

import com.ralrirex.mobiemr.frismkotlin.network.KeycloakService;
import com.ralrirex.mobiemr.frismkotlin.rules.RuleHelper;
import com.ralrirex.mobiemr.frismkotlin.rules.RulesEngine;
import com.ralrirex.mobiemr.frismkotlin.ui.main.viewmodel.MainViewModelFactoryProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * Despite its name, this field holds a Provider that wraps the type; calling get() on it yields
   * the MainViewModelFactoryProvider that is written into the activity.
   */
  private final Provider<MainViewModelFactoryProvider> mainViewModelFactoryProvider;

  private final Provider<KeycloakService> keycloakServiceProvider;

  private final Provider<RulesEngine> rulesEngineProvider;

  private final Provider<RuleHelper> ruleHelperProvider;

  public MainActivity_MembersInjector(
      Provider<MainViewModelFactoryProvider> mainViewModelFactoryProvider,
      Provider<KeycloakService> keycloakServiceProvider,
      Provider<RulesEngine> rulesEngineProvider,
      Provider<RuleHelper> ruleHelperProvider) {
    this.mainViewModelFactoryProvider = mainViewModelFactoryProvider;
    this.keycloakServiceProvider = keycloakServiceProvider;
    this.rulesEngineProvider = rulesEngineProvider;
    this.ruleHelperProvider = ruleHelperProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<MainViewModelFactoryProvider> mainViewModelFactoryProvider,
      Provider<KeycloakService> keycloakServiceProvider,
      Provider<RulesEngine> rulesEngineProvider,
      Provider<RuleHelper> ruleHelperProvider) {
    return new MainActivity_MembersInjector(mainViewModelFactoryProvider, keycloakServiceProvider, rulesEngineProvider, ruleHelperProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Fields are assigned in the order the providers are declared, and a provider that throws
    // leaves every later field unset.
    injectMainViewModelFactoryProvider(instance, mainViewModelFactoryProvider.get());
    injectKeycloakService(instance, keycloakServiceProvider.get());
    // RulesEngine and RuleHelper come from separate providers, so the injected RulesEngine is not
    // necessarily the one the injected RuleHelper was built with.
    injectRulesEngine(instance, rulesEngineProvider.get());
    injectRuleHelper(instance, ruleHelperProvider.get());
  }

  public static void injectMainViewModelFactoryProvider(MainActivity instance,
      MainViewModelFactoryProvider mainViewModelFactoryProvider) {
    instance.mainViewModelFactoryProvider = mainViewModelFactoryProvider;
  }

  public static void injectKeycloakService(MainActivity instance,
      KeycloakService keycloakService) {
    instance.keycloakService = keycloakService;
  }

  public static void injectRulesEngine(MainActivity instance, RulesEngine rulesEngine) {
    instance.rulesEngine = rulesEngine;
  }

  public static void injectRuleHelper(MainActivity instance, RuleHelper ruleHelper) {
    instance.ruleHelper = ruleHelper;
  }
}
