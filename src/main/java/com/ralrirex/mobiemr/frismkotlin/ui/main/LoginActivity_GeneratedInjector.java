/*
 * Declares the single method a component uses to inject LoginActivity fields.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main;

public interface LoginActivity_GeneratedInjector {
  void injectLoginActivity(LoginActivity loginActivity);
}
