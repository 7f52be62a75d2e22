/*
 * Builds RuleHelper objects for Dagger, each constructed around a RulesEngine taken from the
 * stored provider at the moment get() is called.
 */
package com.ralrirex.mobiemr.frismkotlin.rules;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RuleHelper_Factory implements Factory<RuleHelper> {
  private final Provider<RulesEngine> rulesEngineProvider;

  public RuleHelper_Factory(Provider<RulesEngine> rulesEngineProvider) {
    this.rulesEngineProvider = rulesEngineProvider;
  }

  @Override
  public RuleHelper get() {
    return newInstance(rulesEngineProvider.get());
  }

  public static RuleHelper_Factory create(Provider<RulesEngine> rulesEngineProvider) {
    return new RuleHelper_Factory(rulesEngineProvider);
  }

  public static RuleHelper newInstance(RulesEngine rulesEngine) {
    // Lets a caller build a RuleHelper from a RulesEngine it already holds, with no provider
    // involved.
    return new RuleHelper(rulesEngine);
  }
}
