/*
 * Makes RulesEngine objects that need no dependencies; one stateless factory instance is shared,
 * and each get() still returns a new RulesEngine.
 */
package com.ralrirex.mobiemr.frismkotlin.rules;

import dagger.internal.Factory;

public final class RulesEngine_Factory implements Factory<RulesEngine> {
  @Override
  public RulesEngine get() {
    return newInstance();
  }

  public static RulesEngine_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RulesEngine newInstance() {
    return new RulesEngine();
  }

  /**
   * The holder class delays creating the shared factory until create() first reads INSTANCE.
   */
  private static final class InstanceHolder {
    private static final RulesEngine_Factory INSTANCE = new RulesEngine_Factory();
  }
}
