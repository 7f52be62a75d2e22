/*
 * Declares the single method a component uses to inject MainActivity fields.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
